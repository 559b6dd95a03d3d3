/*
 * Turns the first sheet of an .xlsx stream into Record objects for one table. The first row
 * supplies header names. Each later non-empty row becomes a Record that gets a value for every
 * header which, after case folding for the target database, names a column in the table schema.
 * Cells are formula-evaluated in place, then converted by cell type and column type. The package
 * is closed in the finally block whether reading succeeds or fails.
 */
package com.valdador.plugin.services.schema.util;

import com.valdador.dbexplorer.alias.Table;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseType;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.schema.ColumnSchema;
import com.valdador.dbexplorer.database.schema.TableSchema;
import com.valdador.dbexplorer.database.type.BasicDataType;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelRecordsResolver {

	public List<Record> readRecords(InputStream inputStream, Database database, DatabaseType databaseType, Table table)
			throws IOException {
		OPCPackage opcPackage;
		try {
			// Format errors are rethrown as IOException so callers handle one checked exception
			// type.
			opcPackage = OPCPackage.open(inputStream);
		} catch (InvalidFormatException e) {
			throw new IOException(e);
		}
		try {
			List<Record> records = new ArrayList<>();
			XSSFWorkbook wb = new XSSFWorkbook(opcPackage);
			XSSFFormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			XSSFSheet sheet = wb.getSheetAt(0);
			XSSFRow row1 = sheet.getRow(0);
			// getLastCellNum is one past the last used index, so headers only in columns A and C
			// give length 3, with index 1 left null.
			String[] columnNames = new String[row1.getLastCellNum()];
			for (Cell cell : row1) {
				columnNames[cell.getColumnIndex()] = cell.getStringCellValue();
			}

			Iterator<Row> rowIterator = sheet.iterator();

			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				// Row 0 is the header, and rows whose cells all print as empty yield no Record.
				if (row.getRowNum() == 0 || isRowEmpty(row))
					continue;
				TableSchema tableSchema = table.getTableSchema();
				Record record = new Record(tableSchema.getSchema(), tableSchema.getName(), database);
				for (int cellIndex = 0; cellIndex < columnNames.length; cellIndex++) {
					String columnName = resolveColumnName(databaseType, columnNames[cellIndex]);
					if (columnName == null
							|| !table.getTableSchema().hasColumn(columnName))
						continue;
					// Missing cells come back blank, which readCellValue turns into null, so the
					// column is still set.
					Cell cell = row.getCell(cellIndex, MissingCellPolicy.CREATE_NULL_AS_BLANK);
					ColumnSchema columnSchema = table.getTableSchema().getColumn(columnName);
					BasicDataType basicType = BasicDataType.of(columnSchema.getType());
					// Replaces a formula with its result, so the switch below sees STRING, NUMERIC
					// or BOOLEAN instead of FORMULA.
					evaluator.evaluateInCell(cell);
					Object value = this.readCellValue(cell, basicType, databaseType);
					record.set(columnName, value);
				}
				records.add(record);
			}
			return records;
		} finally {
			opcPackage.close();
		}
	}

	private Object readCellValue(Cell cell, BasicDataType basicType, DatabaseType databaseType) {
		Object value = null;
		CellType cellType = cell.getCellType();
		// Blank, error and other cell types fall to default and yield null; text cells stay String
		// even for numeric columns.
		switch (cellType) {
		case STRING:
			value = cell.getStringCellValue();
			break;
		case NUMERIC:
			// Excel stores dates as numbers, so date and time columns read the cell as a Date.
			if (basicType == BasicDataType.DATE || basicType == BasicDataType.DATETIME
					|| basicType == BasicDataType.TIME) {
				value = cell.getDateCellValue();
			} else {
				value = cell.getNumericCellValue();
			}
			break;
		case BOOLEAN:
			value = cell.getBooleanCellValue();
			// Oracle gets BigDecimal 1 or 0 instead of a Boolean.
			if (databaseType.equals(DatabaseType.ORACLE))
				value = ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
			break;
		default:
		}
		return value;
	}

	private boolean isRowEmpty(Row row) {
		for (Cell cell : row) {
			if (!cell.toString().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private String resolveColumnName(DatabaseType databaseType, String columnName) {
		// header cells missing from the first row leave null entries
		if (columnName == null) {
			return null;
		}
		// Matches the case Oracle and PostgreSQL give unquoted identifiers; other database types
		// keep the header text unchanged.
		if (databaseType.equals(DatabaseType.ORACLE)) {
			return columnName.toUpperCase();
		} else if (databaseType.equals(DatabaseType.POSTGRES)) {
			return columnName.toLowerCase();
		} else {
			return columnName;
		}
	}

}
