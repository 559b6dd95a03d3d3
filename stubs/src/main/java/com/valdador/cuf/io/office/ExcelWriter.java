// Stands in for the workflow server's office library: writes sheets of rows as an Excel workbook (a header row, then a row for each record).
package com.valdador.cuf.io.office;

import com.valdador.cuf.io.office.model.ExcelFormat;
import com.valdador.cuf.io.office.model.ExportSheetDefinition;
import com.valdador.cuf.io.office.model.writer.ValueWriter;
import com.valdador.cuf.io.office.model.writer.ValueWriterResolver;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelWriter {

	private ExcelFormat format = ExcelFormat.XLSX;

	public void setFormat(ExcelFormat format) {
		this.format = format;
	}

	public void write(ExportSheetDefinition definition, OutputStream out) throws IOException {
		try (Workbook workbook = format == ExcelFormat.XLS ? new HSSFWorkbook() : new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet(definition.getName());
			List<String> keys = definition.getKeys();
			Row header = sheet.createRow(0);
			for (int column = 0; column < keys.size(); column++) {
				header.createCell(column).setCellValue(definition.getHeader(keys.get(column)));
			}
			int rowNumber = 1;
			for (Map<String, Object> record : definition.getData()) {
				Row row = sheet.createRow(rowNumber++);
				for (int column = 0; column < keys.size(); column++) {
					Object value = record.get(keys.get(column));
					if (value != null) {
						ValueWriter writer = definition.getValueWriter(keys.get(column));
						(writer != null ? writer : ValueWriterResolver.getInstance().resolve(value.getClass()))
								.write(row.createCell(column), value);
					}
				}
			}
			workbook.write(out);
		}
	}
}
