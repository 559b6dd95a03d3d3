/*
 * Builds an Excel workbook from a list of records, each a map from field name to value, and writes
 * it to a stream. generateExcel creates the workbook (xls or xlsx, chosen by the extension), its
 * creation helper and a sheet on first use. It then writes a header row from the header list and
 * mapping, one row per record, and skips two rows. Row position, workbook and sheet are kept in
 * fields across calls, so in append mode several calls stack blocks on one sheet. The workbook is
 * written out on every call when append is off, and in append mode only on a call made after
 * setLast(true).
 */
package com.valdador.plugin.zst.util;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.output.CountingOutputStream;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelWriter {

	/**
	 * Parses the text of Date-typed columns; the value string must match this pattern or
	 * setCellValue throws ParseException.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	private static Logger log = Logger.getLogger(ExcelWriter.class);
	private CreationHelper ch;
	private Workbook wb;

	private boolean append = false;
	private boolean last = false;

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	/**
	 * Next free row on the current sheet; it only grows, so across append calls each block starts
	 * below the previous one.
	 */
	private int globalRowIdx = 0;
	private String extension = "xlsx";
	private String[] headers;
	private Map<String, String> headersMapping;
	private Map<String, Class<?>> excelTypes;

	private Sheet sheet = null;

	/**
	 * Returns the number of bytes written, or 0 when the workbook is kept open for more appending.
	 * Example: three records on a fresh writer put the header at row 0 and the data at rows 1 to
	 * 3, and leave the index at 6, so the next appended block starts at row 6.
	 */
	public long generateExcel(List<Map<String, Object>> data, OutputStream os) throws IOException, ParseException {
		// Headers come from the first record's key set, in its iteration order, only if none were
		// set; with no headers and an empty list, the header row's getHeaders call throws
		// NullPointerException.
		if (headers == null && !data.isEmpty()) {
			setHeaders(data.get(0).keySet());
		}

		if (wb == null) {
			if (getExtension().equals("xls"))
				wb = new HSSFWorkbook();
			else
				wb = new XSSFWorkbook();
		}

		if (ch == null) {
			ch = this.wb.getCreationHelper();
		}

		// Without append, every call starts a fresh sheet in the same workbook.
		if (sheet == null || !append) {
			sheet = wb.createSheet();
		}

		Row firstRow = sheet.createRow(globalRowIdx);
		globalRowIdx++;
		// metoda tworzaca wiersze na podstawie tytulow
		createHeaderRow(firstRow);

		// wpisywanie rekordow
		writeData(data, sheet);

		// puste wiersze
		globalRowIdx++;
		globalRowIdx++;

		if (!append || last) {
			// The counting wrapper measures the bytes written; closing it also closes the caller's
			// stream.
			CountingOutputStream cos = new CountingOutputStream(os);
			wb.write(cos);
			cos.close();
			return cos.getCount();
		}
		return 0;

	}

	/**
	 * Copies keys in the set's iteration order, which fixes the column order for every later row.
	 */
	private void setHeaders(Set<String> keySet) {
		headers = new String[keySet.size()];
		int i = 0;
		for (String header : keySet) {
			headers[i] = header;
			i++;
		}
	}

	private void writeData(List<Map<String, Object>> map, Sheet sheet) throws ParseException {
		// 1. iteracja: Jeden rekord
		for (Map<String, Object> row : map) {

			// 2. iteracja: Tworzymy jeden row
			Row r = sheet.createRow(globalRowIdx);
			createRow(row, r);
			globalRowIdx++;
		}

	}

	/**
	 * Writes one cell per header column, at the same index as in the header row. The type comes
	 * from excelTypes and defaults to text, and a null or absent value leaves the cell created but
	 * empty. Timestamps are reduced to yyyy-MM-dd text before conversion.
	 */
	private void createRow(Map<String, Object> row, Row r) throws ParseException {
		for (int i = 0; i < getHeaders().length; i++) {

			String field = getHeaders()[i];

			Cell cell = r.createCell(i);
			Class<?> cl = String.class;

			if (getExcelTypes().containsKey(field)) {
				cl = getExcelTypes().get(field);
			}

			if (row.get(field) != null) {
				Object v = row.get(field);

				String value = v.toString();

				
				if(v instanceof Timestamp){
					Timestamp ts = (Timestamp) v;
					value = new SimpleDateFormat("yyyy-MM-dd").format(ts); 	
				}
				
				log.debug("wpisuje do pola " + field + " w kolumnie " + i + " wartosc " + value);
				setCellValue(cl, value, cell);
			}
		}
	}

	private void setCellValue(Class cl, String value, Cell cell) throws ParseException {
		// ustawianie wartosci dla pola w row
		if (isNumeric(cl)) {
			// The value must parse as a double or NumberFormatException propagates.
			double d = Double.parseDouble(value);
			cell.setCellValue(d);
			cell.setCellType(CellType.NUMERIC);
		} else if (isDate(cl)) {

			// osobno dla daty, aby moc ustalic parametry daty
			CellStyle cellStyle = wb.createCellStyle();
			cellStyle.setDataFormat(ch.createDataFormat().getFormat("yyyy-MM-dd hh:mm:ss"));

			// wiadomo ze do data musi byc konwertowana
			Date d = sdf.parse(value);
			cell.setCellValue(d);
			cell.setCellStyle(cellStyle);
		} else if (isBoolean(cl)) {
			boolean b = Boolean.valueOf(value);
			cell.setCellValue(b);
			cell.setCellType(CellType.BOOLEAN);
		} else {
			// For text columns, the strings true and false are replaced by the same labels
			// ProcessUtils.readBoolean produces.
			if ("true".equals(value)) {
				value = "TAK";
			} else if ("false".equals(value)) {
				value = "NIE";
			}
			cell.setCellValue(value);
		}

	}

	private boolean isBoolean(Class cl) {
		return cl.equals(Boolean.class);
	}

	private boolean isDate(Class cl) {
		return cl.equals(Date.class);
	}

	/**
	 * Matches by exact class, so types such as Long or Short are written as text.
	 */
	private boolean isNumeric(Class cl) {
		return cl.equals(Integer.class) || cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(BigDecimal.class)
				|| cl.equals(BigInteger.class);
	}

	private void createHeaderRow(Row firstRow) {

		for (int i = 0; i < getHeaders().length; i++) {
			String headerId = getHeaders()[i];
			Cell cell = firstRow.createCell(i);
			// Header text comes from headersMapping, which by default maps each header to itself.
			cell.setCellValue(getHeadersMapping().get(headerId));
		}
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Map<String, String> getHeadersMapping() {
		// Built lazily from the headers, so headers must be set first or getHeaders throws.
		if (this.headersMapping == null) {
			this.headersMapping = new HashMap<String, String>();
			for (String header : getHeaders()) {
				this.headersMapping.put(header, header);
			}
		}
		return headersMapping;
	}

	public void setHeadersMapping(Map<String, String> headersMapping) {
		this.headersMapping = headersMapping;
	}

	public String[] getHeaders() {
		if (this.headers == null) {
			throw new NullPointerException("Wymagane jest podanie nagłówków danych");
		}
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public Map<String, Class<?>> getExcelTypes() {
		if (this.excelTypes == null) {
			this.excelTypes = new HashMap<String, Class<?>>();
		}
		return excelTypes;
	}

	public void setExcelTypes(Map<String, Class<?>> excelTypes) {
		this.excelTypes = excelTypes;
	}

	public boolean isAppend() {
		return append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

}
