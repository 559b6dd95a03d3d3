// Stands in for the workflow server's office library: the value writer for a type of value (numbers, dates, text).
package com.valdador.cuf.io.office.model.writer;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

public class ValueWriterResolver {

	private static final ValueWriterResolver INSTANCE = new ValueWriterResolver();

	/** Text: the value as it reads. */
	static final ValueWriter TEXT = (cell, value) -> cell.setCellValue(String.valueOf(value));

	/** Numbers; a text that is no number is written as text. */
	static final ValueWriter NUMBER = (cell, value) -> {
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
			return;
		}
		try {
			cell.setCellValue(Double.parseDouble(String.valueOf(value).trim().replace(',', '.')));
		} catch (NumberFormatException e) {
			TEXT.write(cell, value);
		}
	};

	/** Dates, in the form yyyy-mm-dd; another value is written as text. */
	static final ValueWriter DATE = new ValueWriter() {

		private final Map<Workbook, CellStyle> styles = new WeakHashMap<Workbook, CellStyle>();

		@Override
		public synchronized void write(org.apache.poi.ss.usermodel.Cell cell, Object value) {
			if (!(value instanceof Date)) {
				TEXT.write(cell, value);
				return;
			}
			Workbook workbook = cell.getSheet().getWorkbook();
			CellStyle style = styles.computeIfAbsent(workbook, book -> {
				CellStyle dateStyle = book.createCellStyle();
				dateStyle.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
				return dateStyle;
			});
			cell.setCellValue((Date) value);
			cell.setCellStyle(style);
		}
	};

	public static ValueWriterResolver getInstance() {
		return INSTANCE;
	}

	public ValueWriter resolve(Class<?> type) {
		if (type != null && Number.class.isAssignableFrom(type)) {
			return NUMBER;
		}
		if (type != null && Date.class.isAssignableFrom(type)) {
			return DATE;
		}
		return TEXT;
	}
}
