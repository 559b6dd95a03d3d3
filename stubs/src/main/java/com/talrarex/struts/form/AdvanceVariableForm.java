// Stands in for the workflow server's AdvanceVariableForm: one field of the advanced process search (name, label, values, place, sorting).
package com.talrarex.struts.form;

public class AdvanceVariableForm {

	/** The number of fields an advanced search has. */
	public static final int CONST_INT_ADVANCE_FORM_SIZE = 100;

	private String name;
	private String viewname;
	private String value;
	private String value2;
	private int position;
	private boolean active;
	private int sortType;
	private boolean upperCase;

	public AdvanceVariableForm() {
	}

	/** The field as saved with a search view. */
	public AdvanceVariableForm(com.talrarex.database.AdvanceSearchVariableTable variable) {
		this.name = variable.getName();
		this.value = variable.getValue();
		this.value2 = variable.getValue2();
		this.position = variable.getPosition();
		this.active = variable.getActive();
		this.sortType = variable.getSortType();
		this.upperCase = variable.getUppercase();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getViewname() {
		return viewname;
	}

	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public boolean getUpperCase() {
		return upperCase;
	}

	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}
}
