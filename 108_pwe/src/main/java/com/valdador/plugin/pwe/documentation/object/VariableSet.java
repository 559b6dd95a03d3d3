/*
 * Mutable bean that only carries values: lists are stored by reference, the editable flag starts
 * false, and the other fields start null.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

/**
 * A variable set (data table) of a form: its columns, how they show, its buttons and form actions.
 */
public class VariableSet {

	private String id;
	private String title;
	/**
	 * Id of the column set, kept apart from the set's own id.
	 */
	private String columnsId;
	/**
	 * The column names, the hidden names and the read-only names are three separate lists. Nothing
	 * here requires the hidden or read-only names to appear among the columns.
	 */
	private List<String> columns;
	private List<String> hiddenColumns;
	private List<String> readOnlyColumns;
	/**
	 * Buttons of this set; each DtButton also carries its own variableSetId, which nothing here
	 * checks against this id.
	 */
	private List<DtButton> dtButtons;
	private boolean editable;
	private List<FormAction> formActions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColumnsId() {
		return columnsId;
	}

	public void setColumnsId(String columnsId) {
		this.columnsId = columnsId;
	}

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}

	public List<String> getHiddenColumns() {
		return hiddenColumns;
	}

	public void setHiddenColumns(List<String> hiddenColumns) {
		this.hiddenColumns = hiddenColumns;
	}

	public List<String> getReadOnlyColumns() {
		return readOnlyColumns;
	}

	public void setReadOnlyColumns(List<String> readOnlyColumns) {
		this.readOnlyColumns = readOnlyColumns;
	}

	public List<DtButton> getDtButtons() {
		return dtButtons;
	}

	public void setDtButtons(List<DtButton> dtButtons) {
		this.dtButtons = dtButtons;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public List<FormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<FormAction> formActions) {
		this.formActions = formActions;
	}
}
