/*
 * Holds one list's configuration: its name, target table, selection criteria, and column names and
 * types, with the names and types kept as ';'-separated strings that the array getters split so
 * the i-th name pairs with the i-th type.
 */
package com.talrarex.DirectDB.lists;

public class ListConf {

	private long id;
	private String listName;
	private String columns = "";
	private String columnsTypes;
	private String tableName;
	private String criteria;

	public ListConf() {
		listName = "";
	}

	public long getId() {
		return this.id;
	}

	public void setId( Long id ) {
		this.id = id;
	}

	public String getListName() {
		return listName;
	}

	public void setListName( String name ) {
		this.listName = name;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName( String name ) {
		this.tableName = name;
	}

	public String getColumns() {
		return columns;
	}

	/**
	 * Splitting the default empty string yields one empty element, so a fresh instance reports a
	 * column count of 1, not 0.
	 */
	public String[] getColumnsTab() {
		String[] tColumns = columns.split( ";" );
		return tColumns;
	}

	public void setColumns( String colunms ) {
		this.columns = colunms;
	}

	public int getColumnsCount() {
		String[] tCol = this.getColumnsTab();
		return tCol.length;
	}

	public String getColumnsTypes() {
		return columnsTypes;
	}

	/**
	 * columnsTypes has no default, so this throws NullPointerException until setColumnsTypes has
	 * been called.
	 */
	public String[] getColumnsTypesTab() {
		String[] tTypes = columnsTypes.split( ";" );
		return tTypes;
	}

	public void setColumnsTypes( String types ) {
		this.columnsTypes = types;
	}

	public String getCriteria() {
		return criteria;
	}

	public void setCriteria( String criteria ) {
		this.criteria = criteria;
	}
}
