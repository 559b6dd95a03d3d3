// Stands in for the workflow server's spreadsheet reader: the rows of a workbook's first sheet, keyed by the names in its first row.
package com.talrarex.CUF.util.extension;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelReader {

	/**
	 * Every row of the first sheet (the name row first), each as a map from the first row's names to the cell values:
	 * text, a Double, a Boolean, a Date for date cells, or null for empty ones.
	 */
	public List<Map<String, Object>> readExcel(String path) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			Row names = sheet.getRow(sheet.getFirstRowNum());
			if (names == null) {
				return rows;
			}
			DataFormatter formatter = new DataFormatter();
			for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				Map<String, Object> values = new LinkedHashMap<>();
				for (int c = names.getFirstCellNum(); c < names.getLastCellNum(); c++) {
					Cell name = names.getCell(c);
					if (name != null) {
						values.put(formatter.formatCellValue(name), row == null ? null : value(row.getCell(c)));
					}
				}
				rows.add(values);
			}
		}
		return rows;
	}

	private static Object value(Cell cell) {
		if (cell == null) {
			return null;
		}
		switch (cell.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType()) {
		case NUMERIC:
			return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : Double.valueOf(cell.getNumericCellValue());
		case STRING:
			return cell.getStringCellValue();
		case BOOLEAN:
			return cell.getBooleanCellValue();
		default:
			return null;
		}
	}
}
