/*
 * Writes header, data and comment cells into a streaming POI workbook, choosing a numeric, date or
 * text cell from the value's runtime type and the shape of its text. It holds one CellStyleFactory
 * bound to the workbook passed to create, so each cell and its style come from the same workbook.
 * Every cell gets a newly created style.
 */
package com.valdador.plugin.dataviewer.service.export;

import com.valdador.plugin.dataviewer.configuration.format.Format;
import com.valdador.plugin.dataviewer.web.dto.CommentDto;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class CellFactory {
    private final CellStyleFactory cellStyleFactory;

    private CellFactory(SXSSFWorkbook workbook) {
        this.cellStyleFactory = CellStyleFactory.create(workbook);
    }

    public static CellFactory create(SXSSFWorkbook workbook) {
        return new CellFactory(workbook);
    }

    /**
     * Header text is written as rich text, so it is never turned into a number.
     */
    public SXSSFCell createHeaderCell(SXSSFRow row, int columnIndex, String value) {
        SXSSFCell itemCell = row.createCell(columnIndex);
        itemCell.setCellStyle(cellStyleFactory.createHeaderCellStyle());
        itemCell.setCellValue(new XSSFRichTextString(value));
        return itemCell;
    }

    /**
     * Numbers are rebuilt from stringValue rather than from value. If that text does not parse as
     * a BigDecimal, the text path still tries to read it, so "1,5" fails here but is stored as 1.5
     * there. Date and Calendar values ignore stringValue and format.
     */
    public void createCellByType(SXSSFRow row, int columnIndex, Object value, String stringValue, Format format) {
        if(value instanceof Number) {
            try{
                this.createCell(row, columnIndex, new BigDecimal(stringValue), format);
            } catch (Exception e){
                this.createCell(row, columnIndex, stringValue, format);
            }
        }
        else if(value instanceof Date) {
            this.createCell(row, columnIndex, (Date) value);
        }
        else if(value instanceof Calendar) {
            this.createCell(row, columnIndex, (Calendar) value);
        }
        else {
            this.createCell(row, columnIndex, stringValue, format);
        }
    }

    public void createCell(SXSSFRow row, Integer columnIndex, String value) {
        createCell(row, columnIndex, value, null);
    }

    public void createCell(SXSSFRow row, Integer columnIndex, String value, Format format) {
        SXSSFCell itemCell = row.createCell(columnIndex);
        itemCell.setCellStyle(cellStyleFactory.createCellStyle(format));
        // Commas become dots and spaces are dropped only for the numeric test. Text that stays
        // non-numeric is written with its original characters.
        String replacedValue = value.replace(",", ".").replace(" ", "");
        // The value becomes a number only if it is plain decimal text of at most 16 characters,
        // with an optional minus, no leading zeros and no exponent. For example, "-12.50" becomes
        // -12.5, while "007" or "1e5" stay text.
        if (NumberUtils.isCreatable(replacedValue) && replacedValue.matches("^-?(0|[1-9][0-9]*)(\\.[0-9]+)?$") && (replacedValue.length() <= 16)) {
            Number number = toNumber(replacedValue);
            itemCell.setCellValue(number.doubleValue());
            return;
        }
        itemCell.setCellValue(new XSSFRichTextString(value));
    }

    /**
     * Tries Integer, Long, Float and then Double, and returns the first that parses, or null for
     * blank or unparsable text. For example, "42" gives an Integer and "3000000000" gives a Long.
     */
    private Number toNumber(String sTest) {
        if(StringUtils.isBlank(sTest)) {
            return null;
        }
        try {
            return Integer.valueOf(sTest);
        }catch (NumberFormatException e) { }
        try {
            return Long.valueOf(sTest);
        }catch (NumberFormatException e) { }
        try {
            return Float.valueOf(sTest);
        }catch (NumberFormatException e) { }
        try {
            return Double.valueOf(sTest);
        }catch (NumberFormatException e) { }
        return null;
    }

    /**
     * Goes through the number's text, so a BigDecimal such as 12.345 is stored as the double
     * 12.345 with the format's precision style.
     */
    private void createCell(SXSSFRow row, Integer columnIndex, Number value, Format format) {
        SXSSFCell itemCell = row.createCell(columnIndex);
        itemCell.setCellValue(Double.parseDouble(value.toString()));
        itemCell.setCellStyle(cellStyleFactory.createCellStyle(format));
    }

    private void createCell(SXSSFRow row, Integer columnIndex, Date value) {
        SXSSFCell itemCell = row.createCell(columnIndex);
        itemCell.setCellValue(value);
        itemCell.setCellStyle(cellStyleFactory.createDateCellStyle());
    }

    private void createCell(SXSSFRow row, Integer columnIndex, Calendar value) {
        SXSSFCell itemCell = row.createCell(columnIndex);
        itemCell.setCellValue(value);
        itemCell.setCellStyle(cellStyleFactory.createDateCellStyle());
    }

    /**
     * Comment content is always text, and its font comes from the comment's own flags and colour.
     */
    public void createCommentContentCell(SXSSFRow row, Integer columnIndex, CommentDto comment){
        SXSSFCell itemCell = row.createCell(columnIndex);
        itemCell.setCellValue(new XSSFRichTextString(comment.getContent()));
        itemCell.setCellStyle(cellStyleFactory.createCommentStyle(comment));
    }
}
