/*
 * Updates rows of a named sheet that match given primary keys and saves the workbook to the same
 * path. Parameter values are semicolon-split into one value map per position, and position i is
 * paired with the i-th key map in primaryKey. When a key matches no row, handleNewKey decides what
 * happens: "block" aborts, "pass" logs, and any other value appends a new row carrying the key and
 * the values.
 */
package com.valdador.plugin.datasource.excel.updaters;

import com.valdador.plugin.datasource.excel.common.ExcelUtils;
import com.valdador.plugin.datasource.excel.readers.SpreadsheetDataReader;
import com.valdador.plugin.datasource.excel.writers.SpreadsheetDataWriter;
import com.valdador.pwfl.translation.Translator;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpreadsheetDataUpdater {

    private static final Logger log = LoggerFactory.getLogger(SpreadsheetDataUpdater.class);

    public static void updateSheetData(String pathToFile,
                                       String sheetName,
                                       List<Map<String, String>> primaryKey,
                                       String handleNewKey,
                                       Map<String, String> parameters,
                                       Translator translator) {
        if (!ExcelUtils.doesFileExist(pathToFile)) {
            throw new RuntimeException(translator.getMessage("error.fileNotFound") + ": " + pathToFile);
        }

        try (Workbook workbook = WorkbookFactory.create(new FileInputStream(pathToFile))) {
            Sheet sheet = workbook.getSheet(sheetName);
            if (sheet == null) {
                throw new RuntimeException(translator.getMessage("error.sheetNotFound") + ": " + sheetName);
            }

            // For example, {name: "A;B"} gives two maps, {name:A} and {name:B}. primaryKey must
            // hold at least that many entries, and every value needs the same number of parts.
            int maxLength = parameters.values().stream().mapToInt(paramValue -> paramValue.split(";", -1).length).max().orElse(0);
            List<Map<String, String>> rowsToUpdate = IntStream.range(0, maxLength).boxed().map(i ->
                    parameters.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().split(";", -1)[i]))
            ).collect(Collectors.toList());

            IntStream.range(0, maxLength).forEach(i -> {
                List<Row> rowsToUpdateList = getRowsToUpdate(sheet, primaryKey.get(i));
                if (!rowsToUpdateList.isEmpty()) {
                    for (Row rowToUpdate : rowsToUpdateList) {
                        // Every row matching the key gets the same values, and row 0 is passed in
                        // as the header row.
                        SpreadsheetDataWriter.writeValuesToRow(sheet.getRow(0), rowToUpdate, rowsToUpdate.get(i));
                    }
                } else {
                    if (handleNewKey.equals("block")) {
                        // The exception ends the whole call before writeChangesToFile, so updates
                        // already applied for earlier positions in this call are not saved either.
                        throw new RuntimeException(translator.getMessage("error.rowNotFound") + ": " + primaryKey);
                    } else if (handleNewKey.equals("pass")) {
                        log.warn("Row with following primary key '" + primaryKey + "' not found!");
                    } else {
                        // Key values are merged into the value map so the new row carries them. A
                        // parameter with the same name as a key column is overwritten by the key
                        // value.
                        primaryKey.get(i).forEach(rowsToUpdate.get(i)::put);
                        // The row is appended after the current last row. getLastRowNum then
                        // grows, so later positions in this loop can match the new row.
                        SpreadsheetDataWriter.writeValuesToRow(sheet.getRow(0), sheet.createRow(sheet.getLastRowNum() + 1), rowsToUpdate.get(i));
                    }
                }
            });

            SpreadsheetDataWriter.writeChangesToFile(workbook, pathToFile);

        } catch (Throwable e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Key columns are looked up in row 0 by exact header text. Only non-null data rows are tested,
     * and all key cells must equal their key values as formatted text. An empty key map therefore
     * matches every non-null data row.
     */
    private static List<Row> getRowsToUpdate(Sheet sheet, Map<String, String> primaryKey) {
        List<Cell> headerCells = primaryKey.keySet().stream().map(s ->
                StreamSupport.stream(sheet.getRow(0).spliterator(), false).filter(
                        cell -> cell.getRichStringCellValue().getString().equals(s)).findFirst().orElse(null)
        ).collect(Collectors.toList());

        return IntStream.range(1, sheet.getLastRowNum() + 1).boxed().filter(
                i -> sheet.getRow(i) != null && headerCells.stream().allMatch(
                        cell -> SpreadsheetDataReader.extractCellValue(sheet.getRow(i).getCell(cell.getColumnIndex()))
                                .equals(primaryKey.get(cell.getRichStringCellValue().getString())))
        ).map(sheet::getRow).collect(Collectors.toList());
    }
}
