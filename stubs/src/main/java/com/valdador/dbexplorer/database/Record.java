// Stands in for the database explorer's record: one row, its values by column name (in any case, as the database matches names).
package com.valdador.dbexplorer.database;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Record {

	private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** The table the record belongs to (a new record's, or the one it was read from). */
	private String table;
	/** The values as read from the table, which find the row again on update and delete; null for a new record. */
	private Map<String, Object> stored;

	public Record() {
	}

	/** A new record of the table. */
	public Record(String table) {
		this.table = table;
	}

	/** A new record of the schema's table in the database. */
	public Record(String schema, String table, Database database) {
		this(schema == null || schema.isEmpty() ? table : schema + "." + table);
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public Object get(String column) {
		return values.get(column);
	}

	/** The values set, by column name. */
	public Map<String, Object> getData() {
		return new LinkedHashMap<>(values);
	}

	public String getTable() {
		return table;
	}

	/** Marks the record as the row of the table it was read with. */
	public void read(String table) {
		this.table = table;
		this.stored = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		this.stored.putAll(values);
	}

	public Map<String, Object> getStored() {
		return stored;
	}
}
