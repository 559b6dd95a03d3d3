/*
 * Creates the few cell styles the report needs on first request and returns the same instance
 * afterwards, caching one per style type for a single workbook. Sharing styles keeps the workbook
 * from gaining a new style for every cell. This matters because XLSX workbooks cap how many cell
 * styles they can hold.
 */
package com.valdador.plugin.scheduldedtask.audit.excel.style;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

public class CellStyleBuilder {

    private final Workbook workbook;
    /**
     * Holds at most one style per CellStyleType. The styles belong to the workbook passed in and
     * must not be applied to cells of another workbook.
     */
    private final Map<CellStyleType, CellStyle> memoryStyle;

    public CellStyleBuilder(Workbook workbook) {
        this.workbook = workbook;
        this.memoryStyle = new LinkedHashMap<>();
    }

    public CellStyle getHeaderStyle() {
        if (!memoryStyle.containsKey(CellStyleType.HEADER))
            createHeaderStyle();
        return memoryStyle.get(CellStyleType.HEADER);
    }

    private void createHeaderStyle() {
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        Font font = workbook.createFont();
        font.setBold(true);
        cellStyle.setFont(font);
        memoryStyle.put(CellStyleType.HEADER, cellStyle);
    }

    public CellStyle getDateFormatStyle() {
        if (!memoryStyle.containsKey(CellStyleType.DATE_FORMAT))
            createDateFormatStyle();
        return memoryStyle.get(CellStyleType.DATE_FORMAT);
    }

    private void createDateFormatStyle() {
        CellStyle cellStyle = workbook.createCellStyle();
        CreationHelper creationHelper = workbook.getCreationHelper();
        // getFormat registers the pattern in the workbook if it is absent and returns its format
        // index.
        cellStyle.setDataFormat(creationHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));
        memoryStyle.put(CellStyleType.DATE_FORMAT, cellStyle);
    }

    public CellStyle getAuditDetailStyle() {
        if (!memoryStyle.containsKey(CellStyleType.AUDIT_DETAILS))
            createAuditDetailsStyle();
        return memoryStyle.get(CellStyleType.AUDIT_DETAILS);
    }

    private void createAuditDetailsStyle() {
        CellStyle cellStyle = workbook.createCellStyle();
        // Wrapping lets newline-separated audit details show on separate lines within one cell.
        cellStyle.setWrapText(true);
        memoryStyle.put(CellStyleType.AUDIT_DETAILS, cellStyle);
    }

}
