/*
 * Appends rows of values to a named sheet of an Excel workbook on disk through Apache POI; map
 * keys act as column headers and each value is a ';'-separated list with one entry per new row.
 * writeSheetData decides between building a fresh workbook and reopening the existing file, and
 * both paths end in fillSheet. fillSheet splits the values into rows, writes each entry under the
 * header column whose text equals its key, then saves the whole workbook back to the same path.
 * Header row 0 is built from the keys when missing, and keys with no matching header get a new
 * column appended.
 */
package com.valdador.plugin.datasource.excel.writers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpreadsheetDataWriter {

    /**
     * Only "override", compared ignoring case, replaces the file outright; any other value appends
     * to an existing file or creates one when the path does not exist.
     */
    public static void writeSheetData(String pathToFile, String sheetName, Map<String, String> parameters, String handleExisting) {
        if (handleExisting.equalsIgnoreCase("override")) {
            createNewSheetsFile(pathToFile, sheetName, parameters);
        } else {
            if (checkIfSheetFileExists(pathToFile)) {
                updateSheet(pathToFile, sheetName, parameters);
            } else {
                createNewSheetsFile(pathToFile, sheetName, parameters);
            }
        }
    }

    private static boolean checkIfSheetFileExists(String filename) {
        return new File(filename).exists();
    }

    private static void updateSheet(String pathToFile, String sheetName, Map<String, String> parameters) {
        // WorkbookFactory picks the format from the file contents, so both .xls and .xlsx files
        // open here.
        try (Workbook workbook = WorkbookFactory.create(new FileInputStream(pathToFile))) {
            final Sheet sheet = workbook.getSheet(sheetName) != null ?
                    workbook.getSheet(sheetName) : createNewSheetInFile(workbook, sheetName, parameters);
            // writeValuesToRow matches keys against row 0, so a reused sheet without one needs a
            // header row first.
            if (sheet.getRow(0) == null) {
                createHeaderCell(sheet, parameters);
            }

            fillSheet(pathToFile, parameters, workbook, sheet);
        } catch (Throwable e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static void fillSheet(String pathToFile, Map<String, String> parameters, Workbook workbook, Sheet sheet) throws Throwable {
        // Each parameter value holds ';'-separated entries, one per row to insert
        int maxLength = parameters.values().stream()
                .mapToInt(s -> {
                    // The -1 limit keeps trailing empty entries, so "x;" counts as two entries.
                    String[] split = s.split(";", -1);
                    return split.length;
                }).max().orElse(0);
        // For {a="x;y", b="1;2"}, maxLength is 2 and the rows are {a=x, b=1} then {a=y, b=2}.
        List<Map<String, String>> rowsToInsert = IntStream.range(0, maxLength).boxed()
                .map(i -> parameters.entrySet().stream()
                        .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().split(";", -1)[i])))
                .collect(Collectors.toList());
        // Computed once before the loop, so the new rows occupy consecutive indexes starting
        // there.
        int nextRowNo = getNextRowNo(sheet);
        IntStream.range(0, rowsToInsert.size()).forEach(idx -> {
            writeValuesToRow(sheet.getRow(0), sheet.createRow(nextRowNo + idx), rowsToInsert.get(idx));
        });
        // Saved once, after every row is built, overwriting the file at pathToFile.
        writeChangesToFile(workbook, pathToFile);
    }

    // Index of the row after the last row that contains any cell
    private static int getNextRowNo(Sheet sheet) {
        int lastRowNum = sheet.getLastRowNum();
        for (int i = lastRowNum; i >= 0; --i) {
            Row currentRow = sheet.getRow(i);
            // A row object with no cells reports -1 and counts as empty; if rows 0 to 5 exist but
            // 4 and 5 are empty, this returns 4.
            if (currentRow != null && currentRow.getLastCellNum() > -1) {
                return i + 1;
            }
        }
        return 0;
    }

    private static void createNewSheetsFile(String pathToFile, String sheetName, Map<String, String> parameters) {
        // Only a lowercase ".xls" suffix selects the HSSF format; every other path, ".XLS"
        // included, gets an XSSF workbook.
        try (Workbook workbook = pathToFile.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook()) {
            final Sheet sheet = createNewSheetInFile(workbook, sheetName, parameters);
            fillSheet(pathToFile, parameters, workbook, sheet);
        } catch (Throwable e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static Sheet createNewSheetInFile(Workbook workbook, String sheetName, Map<String, String> parameters) {
        final Sheet sheet = workbook.createSheet(sheetName);
        createHeaderCell(sheet, parameters);
        return sheet;
    }

    private static void createHeaderCell(Sheet sheet, Map<String, String> parameters) {
        final Row headers = sheet.createRow(0);
        final AtomicInteger index = new AtomicInteger(0);
        // Columns follow the map's key iteration order, starting at column 0.
        parameters.keySet().forEach(header -> {
            Cell cell = headers.createCell(index.getAndIncrement());
            cell.setCellValue(header);
        });
    }

    public static void writeValuesToRow(Row headers, Row rowToWrite, Map<String, String> parameters) {
        parameters.forEach((header, cellValue) -> {
            final AtomicBoolean headerFound = new AtomicBoolean(false);
            headers.forEach( cell -> {
                // A key matches a header only on exact, case-sensitive cell text.
                if (header.equals(cell.getRichStringCellValue().getString())) {
                    rowToWrite.createCell(cell.getColumnIndex()).setCellValue(cellValue);
                    headerFound.set(true);
                    return;
                }
            });
            if (!headerFound.get()) {
                // getLastCellNum is one past the last cell index, so the new header lands just
                // right of the existing ones and later rows find it by name.
                Cell newHeaderCell = headers.createCell(headers.getLastCellNum());
                newHeaderCell.setCellValue(header);
                rowToWrite.createCell(newHeaderCell.getColumnIndex()).setCellValue(cellValue);
            }
        });
    }

    /**
     * Serialises the whole workbook, replacing any existing file content at that path.
     */
    public static void writeChangesToFile(Workbook workbook, String pathToFile) throws Throwable {
        FileOutputStream fileOut = new FileOutputStream(pathToFile);
        workbook.write(fileOut);
        fileOut.close();
    }
}
