/*
 * Reads the first or a named sheet of an .xls or .xlsx workbook into a list of maps, one per data
 * row, keyed by column header. The file-path and stream overloads all lead to the Workbook
 * variant, which takes headers from row 0, either as found or checked against an allowed list.
 * Each cell becomes a Date, Double, Integer, Boolean, String or null according to its cell type.
 * Per-header overrides in excelTypes turn numbers into int and booleans into text. The limit field
 * stops reading once the row index reaches it.
 */
package com.valdador.plugin.zst.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelReader {
	
	private static Logger log = Logger.getLogger(ExcelReader.class);
	
	/** Liczba wierszy arkusza do zaimportowania **/
	private int limit = 99999999;
		
	/** Typy zmiennych jakie może przybierać dane w komórkach **/
	private Map<String,Class> excelTypes;

    /**
    * Metoda wyciąga dane z excela i wkłada do listy
    * @param String filePath ścieżka do pliku
    * @return List<Map<String, Object>>
    * @throws Exception
    */
	public List<Map<String, Object>> readExcel(String filePath) throws Exception {
	
		// Null fields means headers are taken from the sheet as they are found.
		return readExcel(filePath,null);
		
	}
	
	public List<Map<String, Object>> readExcel(InputStream is) throws Exception {
		return readExcel(is,null);
	}
	
	/**
	 *  Metoda wyciąga dane z excela i wkłada do listy 
	 * @param filePath
	 * @param fields
	 * @return
	 * @throws Exception
	 */
    public List<Map<String, Object>> readExcel(String filePath,List<String> fields) throws Exception {
    	
    	File file = new File(filePath);
		if(!file.exists())
			throw new FileNotFoundException("Nie znaleziono pliku: " + filePath);
		
		// Sprawdzamy czy rozszerzenie się zgadza	
		String ext = FilenameUtils.getExtension(file.getName());
		// Only the file name is checked, and case-sensitively, so a name ending in .XLSX is
		// rejected.
		if(!ext.equals("xls") && !ext.equals("xlsx"))
			throw new Exception("Plik posiada niewłaściwe rozszerzenie: " + ext + ". Dozwolone rozszerzenia to .xls i .xlsx");

		FileInputStream fis = new FileInputStream(file);
		
		return readExcel(fis,fields);
	}
	
	public List<Map<String, Object>> readExcel(InputStream inp, List<String> fields) throws Exception {
		
		// A null sheet name selects the first sheet.
		return readExcel(inp,fields,null);
	}
	

	/**
	 *  Metoda wyciąga dane z excela i wkłada do listy 
	 * @param inp InputStream
	 * @param fields lista nagłówków kolumn do zaimportowania
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> readExcel(InputStream inp, List<String> fields, String sheetName) throws Exception {
		
		log.debug("Import z excela");
		
		log.debug("Wczytuje arkusz");
		// WorkbookFactory picks the format from the stream content, so both .xls and .xlsx streams
		// are accepted here.
		Workbook wb = WorkbookFactory.create(inp);
		
		return readExcel(wb, fields, sheetName);
	}
	
	/**
	 * Loads a workbook without reading rows, so the caller can choose sheets and pass it to the
	 * Workbook overload itself.
	 */
	public Workbook readWorkbook(InputStream inp) throws Exception {
		
		log.debug("Wczytuje arkusz");
		Workbook wb = WorkbookFactory.create(inp);
		
		return wb;
	}
		
	public List<Map<String, Object>> readExcel(Workbook wb, List<String> fields, String sheetName) throws Exception {
		
		log.debug("Import z excela");
		
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Sheet sheet = null;
		// getSheet returns null for a name the workbook does not contain.
		if(sheetName != null)
			sheet = wb.getSheet(sheetName);
		else 
			sheet = wb.getSheetAt(0);

		// Row 0 holds the headers; their positions map column indexes to field names.
		Row row = sheet.getRow(0);
		
		// sprawdzamy czy fields sa poprawne
		if(fields != null)
			fields = checkHeaders(row, fields);
		else
			fields = readHeaders(row);
		
		
		// getLastRowNum is zero-based, so headers plus three data rows give 3, and the loop visits
		// rows 1 to 3.
		int lastRow = sheet.getLastRowNum();
		log.debug("Liczba wierszy w arkuszu: " + lastRow);
		
		// Wycinamy nagłówki
		int r = 1;
		// Reading starts at row 1, which skips the header row.
		row = sheet.getRow(r);
		
		
		while(r <= lastRow) {
			
			Map<String, Object> hm = new HashMap<String, Object>(); 
			
			int lastCellNum = row.getLastCellNum();
			log.debug("Liczba kolumn w wierszu: " + (lastCellNum-1));
			
			// Columns beyond the header list are dropped, and headers past the row's last cell get
			// no key at all: with 5 headers and lastCellNum 3, only three keys are filled.
			int count = Math.min(lastCellNum, fields.size());
			
			for(int i=0;i<count;i++){
				
				 Cell cell = row.getCell(i);
				 // Headers are matched by position, so field i names column i only when no header
				 // cell was skipped.
				 String field = fields.get(i);
				 log.debug("Kolumna: " + field + " wiersz: " + r);
				 
				 // A missing cell is stored as an explicit null under its header.
				 if(cell == null) {
					 log.debug("komórka jest pusta");
					 hm.put(field, null);
				 } else if(row.getCell(i).getCellType() == CellType.NUMERIC) {
					 // Numeric cells with a date format become java.util.Date; other numbers stay
					 // double unless the header is typed Integer.
					 if(DateUtil.isCellDateFormatted(row.getCell(i))) {
						 log.debug("Data");
						 hm.put(field, row.getCell(i).getDateCellValue());
					 }
					 else {
						 log.debug("Double");
						 double value = row.getCell(i).getNumericCellValue();
						 if(isInteger(field)) {
							 log.debug("zmienna " + field + " jest typu Integer, wartość: " +value);
							 // The cast truncates toward zero: 12.9 becomes 12 and -3.7 becomes
							 // -3.
							 int val = (int) value;
							 log.debug("warość po konwersji: " + val);
							 hm.put(field,val);
						 }
						 else  hm.put(field, value);
					 }
				 } else if(row.getCell(i).getCellType() == CellType.BOOLEAN) {
					 // typ boolean
					 log.debug("boolean");
					 boolean value = row.getCell(i).getBooleanCellValue();
					 // Miejsami dane są boolean, a powinny być string
					 if(isString(field)) {
						 log.debug("konwersja do String ");
						 log.debug("wartość zmiennaj " + field + " to: " + value);
						 hm.put(field, String.valueOf(value));
					 } 
					 else 
						 hm.put(field, value);
				
				 } else if(row.getCell(i).getCellType() == CellType.STRING) {
					 log.debug("string");
					 hm.put(field, row.getCell(i).getStringCellValue());
				 } else {
					 // Formula, blank and error cells land here and are stored as null; formula
					 // results are not evaluated.
					 log.debug("type: " +row.getCell(i).getCellType());
					 hm.put(field, null);
				 }
			}
			 
			// Every row yields a map, even one where no cell was filled.
			data.add(hm);
			r++;
			// The limit check comes after the increment, so a limit of 100 returns rows 1 to 99.
			row = sheet.getRow(r);
			
			// Wycinamy liczbę wierszy określoną
			if(r == limit) return data;
			
		}
		
		log.debug("Zakonczylem import z excela");
		
		return data;
		
	}
	
	private boolean isString(String field) {
		return isTypeOf(field, String.class);
	}

	/**
	 * Needs an exact class match; a header with no registered type, or a different class, gives
	 * false.
	 */
	private boolean isTypeOf(String id, Class clazz) {
		// getExcelTypes never returns null, so an unset map means no overrides apply.
		Class cl = getExcelTypes().get(id);
		if(cl != null && cl.equals(clazz)) return true;
		else return false;
	}
	
	private boolean isInteger(String field) {
		return isTypeOf(field, Integer.class);	
	}

	/**
	 * Null header cells are skipped, so later headers shift left by one; every header cell must
	 * hold text, because getStringCellValue throws on numeric cells.
	 */
	private List<String> readHeaders(Row firstRow) {
		
		List<String> orderedFields = new ArrayList<String>();
		
		 for(int i=0;i<firstRow.getLastCellNum();i++) {
			 Cell c = firstRow.getCell(i);
			 if(c != null) {
				 String header = c.getStringCellValue();
				 orderedFields.add(header);
			 } 
		 }
		 
		 return orderedFields;
	}

	/**
	 * Every header cell must be text and appear in fields, or an exception names the offending
	 * header. The result follows sheet order, not the order of fields, and listed fields missing
	 * from the sheet simply go unused.
	 */
	private List<String> checkHeaders(Row firstRow,List<String> fields) throws Exception {
		
		List<String> orderedFields = new ArrayList<String>();
		
		 for(int i=0;i<firstRow.getLastCellNum();i++) {
			 String header = firstRow.getCell(i).getStringCellValue();
			 if(fields.contains(header)) 
				 orderedFields.add(header);
			 else
				 throw new Exception("Niepoprawne nagłówki. Plik zawiera kolumnę o nagłówku: " + header);
		 }
		 
		 return orderedFields;
	}

	// gettery i settery
	
	public Map<String,Class> getExcelTypes() {
		// When no map is set, a fresh empty map is returned and anything put into it is lost,
		// which is why addExcelType creates the field first.
		if(excelTypes == null) return new HashMap<String,Class>();
		return excelTypes;
	}

	public void setExcelTypes(Map<String,Class> excelTypes) {
		this.excelTypes = excelTypes;
	}
	
	public void addExcelType(String id,Class type) {
		if(excelTypes == null) excelTypes = new HashMap<String,Class>();
		getExcelTypes().put(id, type);
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * A limit of 2 returns one data row; a limit of 1 or below is never matched, so no cap
	 * applies.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}




}
