// Stands in for the workflow server's office library: one sheet to export, its rows, column headers and value writers.
package com.valdador.cuf.io.office.model;

import com.valdador.cuf.io.office.model.writer.ValueWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportSheetDefinition {

	/** Where the columns come from: the mappings' keys, or the first row's keys. */
	public enum KeysSource {
		MAPPING, DATA
	}

	private final String name;
	private final List<Map<String, Object>> data;
	private Map<String, String> mappings = new LinkedHashMap<String, String>();
	private KeysSource keysSource = KeysSource.DATA;
	private final Map<String, ValueWriter> valueWriters = new HashMap<String, ValueWriter>();

	public ExportSheetDefinition(String name, List<Map<String, Object>> data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	/** The column headers by key. */
	public void setMappings(Map<String, String> mappings) {
		this.mappings = mappings;
	}

	public void setKeysSource(KeysSource keysSource) {
		this.keysSource = keysSource;
	}

	public void setValueWriter(String key, ValueWriter valueWriter) {
		valueWriters.put(key, valueWriter);
	}

	/** The keys of the columns, in their order. */
	public List<String> getKeys() {
		if (keysSource == KeysSource.MAPPING || data.isEmpty()) {
			return new ArrayList<String>(mappings.keySet());
		}
		return new ArrayList<String>(data.get(0).keySet());
	}

	/** The header of the column: its mapping, else its key. */
	public String getHeader(String key) {
		String header = mappings.get(key);
		return header != null ? header : key;
	}

	/** The writer of the column's values; null when none was set. */
	public ValueWriter getValueWriter(String key) {
		return valueWriters.get(key);
	}
}
