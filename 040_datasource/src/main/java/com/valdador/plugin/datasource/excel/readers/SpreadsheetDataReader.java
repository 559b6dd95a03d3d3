/*
 * Reads one named sheet into a list of maps, with one map per data row keyed by output-parameter
 * name. Row 0 is the header: each parameter's header text locates its column, and rows 1 through
 * the last row are then read at those columns. A "FILEID:{n}" path is first resolved to a stored
 * file's full path. extractCellValue turns a cell into a string or a number and is also used by
 * the eraser and the updater to match key values.
 */
package com.valdador.plugin.datasource.excel.readers;

import com.valdador.plugin.datasource.excel.common.ExcelUtils;
import com.valdador.plugin.datasource.excel.component.OutputParameter;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.SpringContext;

import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpreadsheetDataReader {

    private static final Logger log = LoggerFactory.getLogger(SpreadsheetDataReader.class);
    /**
     * A fixed English locale keeps formatted numbers and dates the same whatever the server's
     * default locale is.
     */
    private static final DataFormatter
        DATA_FORMATTER = new DataFormatter(Locale.ENGLISH);
    
    /**
     * Only static methods are offered, so instances are not created.
     */
    private SpreadsheetDataReader() {
        // DO NOTHING
    }

    /**
     * When defaultNumericFormat is TRUE, numbers come back as formatted strings. Otherwise plain
     * numbers come back as Double values.
     */
    public static List<Map<String, Object>> readSheetData(String pathToFile, String sheetName, Map<String, OutputParameter> outputParameters, Translator translator, Boolean defaultNumericFormat) {
        
        // Resolution happens outside the try block, so a malformed file id escapes unwrapped.
        String resolvedPathToFile = resolveFilePathByFileId(pathToFile);
        log.info("Resolved path to file: " + resolvedPathToFile);
                
        if (!ExcelUtils.doesFileExist(resolvedPathToFile)) {
            throw new RuntimeException(translator.getMessage("error.fileNotFound") + ": " + resolvedPathToFile);
        }

        try (Workbook workbook = WorkbookFactory.create(new FileInputStream(resolvedPathToFile))) {
            // The first sheet whose name equals sheetName exactly is used, and no match raises the
            // sheet-not-found error.
            return StreamSupport.stream(workbook.spliterator(), false).filter(sheet -> sheet.getSheetName().equals(sheetName)).findFirst().map(sheet -> {
                Map<String, Integer> columnPositions = getColumnsPositionMap(sheet.getRow(0), outputParameters, translator);
                return IntStream.range(1, sheet.getLastRowNum() + 1).mapToObj(rowIndex -> getRowContentAtPositions(columnPositions, sheet.getRow(rowIndex), defaultNumericFormat)).collect(Collectors.toList());
            }).orElseThrow(() -> new RuntimeException(translator.getMessage("error.sheetNotFound") + ": " + sheetName));

        } catch (Exception e) {
            // The header and sheet not-found errors raised inside the block are rewrapped here
            // with their message kept.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static String resolveFilePathByFileId(String pathToFile) {
        // For example, "FILEID:{42}" yields "42", which is parsed to 42L and looked up through
        // FileService. Text between the braces that is not a number throws NumberFormatException.
        if (pathToFile.startsWith("FILEID:{")) {
            FileService fileService = (FileService) SpringContext.getBean(FileService.class);
            long fileId = Long.parseLong(StringUtils.substringBetween(pathToFile, "{", "}"));
            WfFile file = fileService.getFile(fileId);
            return file.getFullPath();
        }
        return pathToFile;
    }

    /**
     * This maps each parameter key to the column index of the first header cell whose text equals
     * that parameter's header. Duplicate headers resolve to the leftmost column, and a missing
     * header aborts the read.
     */
    private static Map<String, Integer> getColumnsPositionMap(Row firstRow, Map<String, OutputParameter> outputParameters, Translator translator) {
        return outputParameters.entrySet().stream().collect(
            Collectors.toMap(Map.Entry::getKey, outputParameter ->
                (Integer) StreamSupport.stream(firstRow.spliterator(), false)
                        .filter(cell -> cell.getRichStringCellValue().getString().equals(outputParameter.getValue().getHeader()))
                        .findFirst()
                        .map(Cell::getColumnIndex)
                        .orElseThrow(() ->
                                new RuntimeException(translator.getMessage("error.headerNotFound") + ": " + outputParameter.getValue().getHeader()))
            )
        );
    }

    /**
     * Each entry maps a parameter key to the value of the cell at its column in this row.
     */
    private static Map<String, Object> getRowContentAtPositions(Map<String, Integer> positions, Row row, Boolean defaultNumericFormat) {
        return positions.entrySet().stream().collect(
            Collectors.toMap(Map.Entry::getKey, e ->
                extractCellValue(row.getCell(e.getValue()), defaultNumericFormat))
        );
    }

    /**
     * This always uses the formatted form, so key comparisons in the eraser and updater see
     * numbers as text.
     */
    public static Object extractCellValue(Cell cell) {
        return extractCellValue(cell, true);
    }
    
    /**
     * Both a missing cell and a null value become "", so callers never receive null.
     */
    public static Object extractCellValue(Cell cell, Boolean defaultNumericFormat) {
        if (cell == null) {
            return "";
        }
        Object result = getCellValue(cell, cell.getCellType(), defaultNumericFormat);
        return (result == null) ? "" : result;
    }

    private static Object getCellValue(Cell cell, CellType cellType, Boolean defaultNumericFormat) {
        
        switch (cellType) {
            case NUMERIC:
                
                // Date-formatted cells are always returned as formatted text, even when
                // defaultNumericFormat is false. Other numbers then come back raw, so 3 becomes
                // 3.0.
                if (Boolean.TRUE.equals(defaultNumericFormat) || DateUtil.isCellDateFormatted(cell)) {
                    return DATA_FORMATTER.formatCellValue(cell);
                } else {
                    return cell.getNumericCellValue();
                }
                
            case FORMULA:
                // The formula is not evaluated. Its cached result type is fed back into this
                // switch, and because that type is never FORMULA the recursion goes one level
                // deep.
                return getCellValue(cell, cell.getCachedFormulaResultType(), defaultNumericFormat);
                
            case STRING:
            case BOOLEAN:
                // Booleans come out as "TRUE" or "FALSE".
                return DATA_FORMATTER.formatCellValue(cell);
                
            default:
                // Blank, error and other types all read as "".
                return "";
        }
    }
}
