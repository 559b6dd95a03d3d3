/*
 * Deletes rows from a named sheet of a local workbook and saves the workbook back to the same
 * path. The primary-key map holds semicolon-separated values, one position per row to delete.
 * These values are split into one key map per row. Each key map is matched against the data rows
 * below the header row, and every match is removed by shifting the rows beneath it up by one.
 */
package com.valdador.plugin.datasource.excel.erasers;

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
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpreadSheetDataEraser {

    private static final Logger log = LoggerFactory.getLogger(SpreadSheetDataEraser.class);

    public static void deleteSheetData(String pathToFile, String sheetName, Map<String, String> primaryKey, Translator translator) {
        if (!ExcelUtils.doesFileExist(pathToFile)) {
            throw new RuntimeException(translator.getMessage("error.fileNotFound") + ": " + pathToFile);
        }

        try (Workbook workbook = WorkbookFactory.create(new FileInputStream(pathToFile))) {
            Sheet sheet = workbook.getSheet(sheetName);
            if (sheet == null) {
                throw new RuntimeException(translator.getMessage("error.sheetNotFound") + ": " + sheetName);
            }
            
            // For example, {id: "1;2", code: "a;b"} gives maxLength 2 and the maps {id:1, code:a}
            // and {id:2, code:b}. The -1 limit keeps trailing empty parts, so "1;" counts as two
            // values, "1" and "". All values must have the same number of parts, because a shorter
            // one fails at index i and the whole call ends in a RuntimeException.
            int maxLength = primaryKey.values().stream().mapToInt(value -> value.split(";", -1).length).max().orElse(0);
            List<Map<String, String>> listOfRowsToDelete = IntStream.range(0, maxLength).boxed().map(i ->
                primaryKey.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().split(";", -1)[i]))
            ).collect(Collectors.toList());
            
            listOfRowsToDelete.forEach(row -> {
                List<Integer> indexesOfRowToDelete = getIndexesOfRowToDelete(sheet, row, translator);
                log.debug("Deleting row with following primary key " + row);
                if (indexesOfRowToDelete.isEmpty()) {
                    log.warn("Row containing following primary key " + primaryKey + " not found!");
                }
                for (int i = 0; i < indexesOfRowToDelete.size(); i++) {
                    // The indexes are collected before any shift, and each earlier removal moves
                    // later matches up one row, so i is subtracted. For example, with matches at 3
                    // and 7, the first shift moves rows 4 and below onto 3. The second match is
                    // now at 6, so the shift starts at 7-1+1=7 and overwrites row 6.
                    sheet.shiftRows(indexesOfRowToDelete.get(i) - i + 1, sheet.getLastRowNum() + 1, -1);
                }
            });
            
            SpreadsheetDataWriter.writeChangesToFile(workbook, pathToFile);
            
        } catch (Throwable e) {
            // Every failure is rewrapped with the same message, including the file, sheet and
            // header not-found errors thrown inside the block, and the file is then not written.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Key columns are found in row 0 by exact header text, and a key name with no header aborts
     * the whole delete.
     */
    private static List<Integer> getIndexesOfRowToDelete(Sheet sheet, Map<String, String> primaryKey, Translator translator) {
        List<Cell> headerCells = primaryKey.keySet().stream().map(s ->
            StreamSupport.stream(sheet.getRow(0).spliterator(), false)
                .filter(cell -> cell.getRichStringCellValue().getString().equals(s)).findFirst()
                .orElseThrow(() -> new RuntimeException(translator.getMessage("error.primaryKeyHeaderNotFound") + ": " + s))
        ).collect(Collectors.toList());

        // Data rows run from 1 through getLastRowNum inclusive. Cells are read through the
        // one-argument extractCellValue, so a numeric cell is compared as its formatted text (42
        // is compared as "42") and a missing cell is compared as "".
        return IntStream.range(1, sheet.getLastRowNum() + 1).boxed()
                .filter(i -> headerCells.stream().allMatch(cell ->
                        sheet.getRow(i) == null ||
                        SpreadsheetDataReader.extractCellValue(sheet.getRow(i).getCell(cell.getColumnIndex()))
                            .equals(primaryKey.get(cell.getRichStringCellValue().getString()))))
                .collect(Collectors.toList());
    }
}
