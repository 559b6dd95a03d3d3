// Stands in for the workflow server's dynamic table helpers: a form table is kept as one process variable per column, holding the column's cells joined with ';'.
package com.talrarex.CUF.util.extension;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DynamicTableFunctions {

	private static final String SEPARATOR = ";";

	private DynamicTableFunctions() {
	}

	/**
	 * The rows of the table whose columns are the given variables: row i holds the i-th cell of each column (empty
	 * cells included). A column that is missing or shorter gives empty cells; a table whose columns are all missing or
	 * empty has no rows.
	 */
	public static List<Map<String, String>> convertFromMapToListOfMaps(Map<String, ?> variables, String[] columnIds) {
		List<String[]> columns = new ArrayList<>();
		int rows = 0;
		for (String columnId : columnIds) {
			Object value = variables.get(columnId);
			String text = value == null ? "" : value.toString();
			String[] cells = text.isEmpty() ? new String[0] : text.split(SEPARATOR, -1);
			columns.add(cells);
			rows = Math.max(rows, cells.length);
		}
		List<Map<String, String>> table = new ArrayList<>();
		for (int row = 0; row < rows; row++) {
			Map<String, String> cells = new LinkedHashMap<>();
			for (int column = 0; column < columnIds.length; column++) {
				String[] cellsOfColumn = columns.get(column);
				cells.put(columnIds[column], row < cellsOfColumn.length ? cellsOfColumn[row] : "");
			}
			table.add(cells);
		}
		return table;
	}

	/** The column variables of the rows: each column's cells (missing ones empty) joined with ';'. */
	public static Map<String, Object> convertFromListOfMapsToMap(List<? extends Map<String, ?>> rows, String[] columnIds) {
		Map<String, Object> variables = new LinkedHashMap<>();
		for (String columnId : columnIds) {
			StringBuilder column = new StringBuilder();
			for (int row = 0; row < rows.size(); row++) {
				if (row > 0) {
					column.append(SEPARATOR);
				}
				Object cell = rows.get(row).get(columnId);
				column.append(cell == null ? "" : cell.toString());
			}
			variables.put(columnId, column.toString());
		}
		return variables;
	}

	/** The column variables of the table with the row added at its end (cells by column id; a column not given is empty). */
	public static Map<String, Object> addRecords(Map<String, Object> variables, String[] columnIds, Map<String, String> row) {
		List<Map<String, String>> rows = convertFromMapToListOfMaps(variables, columnIds);
		rows.add(row);
		return convertFromListOfMapsToMap(rows, columnIds);
	}
}
