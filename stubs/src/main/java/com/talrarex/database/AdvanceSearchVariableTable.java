// Stands in for the workflow server's record of a saved search field of a view (host table pm_advancesearchvariables).
package com.talrarex.database;

public class AdvanceSearchVariableTable {

	private String name;
	private String value;
	private String value2;
	private int position;
	private boolean active;
	private int sortType;
	private boolean uppercase;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The upper bound of a range field. */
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

	/** Whether the field matches in any case. */
	public boolean getUppercase() {
		return uppercase;
	}

	public void setUppercase(boolean uppercase) {
		this.uppercase = uppercase;
	}
}
