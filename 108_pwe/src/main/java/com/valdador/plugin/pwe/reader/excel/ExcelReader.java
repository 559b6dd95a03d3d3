/*
 * Reads an uploaded spreadsheet into FileData. The first row of the first sheet becomes the
 * header, and every later row is read as the same number of cells, each as text. A workbook whose
 * first sheet has no rows yields FileData.empty().
 */
package com.valdador.plugin.pwe.reader.excel;

import com.valdador.plugin.pwe.util.CellData;
import com.valdador.plugin.pwe.util.FileData;
import com.valdador.plugin.pwe.util.RowData;
import com.valdador.plugin.pwe.util.exception.WrongFileFormatException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.stereotype.Component;

@Component
public class ExcelReader {

    public FileData read(InputStream inputStream) throws Exception {
        Workbook workbook = createWorkbook(inputStream);
        Iterator<Row> rows = getRows(workbook);
        if (rows.hasNext()) {
            Row header = rows.next();
            // getLastCellNum is one past the last cell index, so a header filled in A to C gives
            // 3. Every data row is cut or padded to that width, so cells to the right of the
            // header's last cell are dropped.
            int noOfCells = header.getLastCellNum();
            return new FileData(readRow(header, noOfCells),
                    readRows(rows, noOfCells));
        }
        return FileData.empty();
    }

    private Workbook createWorkbook(InputStream inputStream) throws Exception {
        // Buffered so that the stream supports mark and reset.
        InputStream wrappedStream = new BufferedInputStream(inputStream);
        return WorkbookFactory.create(wrappedStream);
    }

    private Iterator<Row> getRows(Workbook workbook) throws WrongFileFormatException {
        // Only the first sheet is read; any other sheets are ignored.
        Sheet sheet = workbook.getSheetAt(0);
        if (sheet != null) {
            return sheet.rowIterator();
        }
        throw new WrongFileFormatException();
    }

    private RowData readRow(Row row, int noOfCells) {
        List<CellData> cellsData = new ArrayList<>();
        IntStream.range(0, noOfCells)
                .mapToObj(i -> this.getCellValue(row, i))
                .map(CellData::new)
                .forEach(cellsData::add);
        return new RowData(cellsData);
    }

    private String getCellValue(Row row, int cellNum) {
        // An absent cell becomes an empty string, so every RowData has exactly noOfCells entries
        // and its columns stay aligned with the header.
        return Optional.ofNullable(row.getCell(cellNum))
                .map(Cell::getStringCellValue)
                .orElse("");
    }

    private List<RowData> readRows(Iterator<Row> rows, int noOfCells) {
        List<RowData> rowsData = new ArrayList<>();
        // This continues the iterator that read() already moved past the header, so the header row
        // is not read again here.
        while (rows.hasNext()) {
            Row row = rows.next();
            rowsData.add(this.readRow(row, noOfCells));
        }
        return rowsData;
    }
}
