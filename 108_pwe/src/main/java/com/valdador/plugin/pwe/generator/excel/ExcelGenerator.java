/*
 * Builds an in-memory XLSX workbook with one sheet from a FileData. The header cells go in row 0
 * with a centred, bold, white-on-dark-blue style, and each RowData fills the next row from 1 on
 * without that style. Every cell is written as a string, and its column is its position in the
 * cell list. The workbook is returned unwritten, so the caller saves it.
 */
package com.valdador.plugin.pwe.generator.excel;

import com.valdador.plugin.pwe.util.CellData;
import com.valdador.plugin.pwe.util.FileData;
import com.valdador.plugin.pwe.util.RowData;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Component;

@Component
public class ExcelGenerator {

  public Workbook generate(FileData fileData) {
    Workbook workbook = new XSSFWorkbook();
    Sheet sheet = workbook.createSheet();

    // The style is built once and passed to every header cell, so the workbook gets a single
    // header style however many columns there are.
    CellStyle headerStyle = buildHeaderStyle(workbook);
    fillHeaders(sheet, headerStyle, fileData.getHeader());
    fillRows(sheet, fileData.getRows());

    return workbook;
  }

  private CellStyle buildHeaderStyle(Workbook workbook) {
    CellStyle style = workbook.createCellStyle();
    style.setAlignment(HorizontalAlignment.CENTER);
    style.setFillForegroundColor(IndexedColors.DARK_BLUE.getIndex());
    // The foreground colour shows as a fill only once a solid pattern is set.
    style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    style.setFont(buildHeaderFont(workbook));

    return style;
  }

  private Font buildHeaderFont(Workbook workbook) {
    Font font = workbook.createFont();
    font.setColor(IndexedColors.WHITE.getIndex());
    font.setBold(true);

    return font;
  }

  private void fillHeaders(Sheet sheet, CellStyle style, RowData header) {
    fillRow(sheet, 0, style, header.getCells());
  }

  /**
   * Columns follow list order from 0, so cells [a, b, c] land in columns 0, 1 and 2. An empty list
   * leaves an empty row.
   */
  private void fillRow(Sheet sheet, int rowNo, CellStyle style, List<CellData> cells) {
    Row row = sheet.createRow(rowNo);
    int counter = 0;
    for (CellData cell : cells) {
      buildCell(row, counter, cell.getValue(), style);
      counter++;
    }
  }

  private void buildCell(Row row, int columnNo, String text, CellStyle style) {
    Cell cell = row.createCell(columnNo);
    cell.setCellValue(text);
    cell.setCellStyle(style);
  }

  private void fillRows(Sheet sheet, List<RowData> rows) {
    int rowNo = 1;
    for (RowData row : rows) {
      // With two RowData entries, sheet rows 1 and 2 are filled, right below the header.
      fillRow(sheet, rowNo, null, row.getCells());
      rowNo++;
    }
  }
}
