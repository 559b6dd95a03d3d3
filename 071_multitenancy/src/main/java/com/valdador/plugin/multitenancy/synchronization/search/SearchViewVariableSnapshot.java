/*
 * fromEntity copies one AdvanceSearchVariableTable row into a bean: its name, two values,
 * position, active flag, sort type and uppercase flag. Later changes to the row do not reach the
 * snapshot.
 */
package com.valdador.plugin.multitenancy.synchronization.search;

import com.talrarex.database.AdvanceSearchVariableTable;

/**
 * A variable of a search view.
 */
public class SearchViewVariableSnapshot {

	private String name;
	private String value;
	private String value2;
	private int position;
	private boolean active;
	private int sortType;
	private boolean uppercase;

	/**
	 * Each of the seven fields is copied as it is, through its setter; nothing is converted or
	 * checked, so null values stay null.
	 */
	public static SearchViewVariableSnapshot fromEntity(AdvanceSearchVariableTable variable) {
		SearchViewVariableSnapshot snapshot = new SearchViewVariableSnapshot();
		snapshot.setName(variable.getName());
		snapshot.setValue(variable.getValue());
		snapshot.setValue2(variable.getValue2());
		snapshot.setPosition(variable.getPosition());
		snapshot.setActive(variable.getActive());
		snapshot.setSortType(variable.getSortType());
		snapshot.setUppercase(variable.getUppercase());
		return snapshot;
	}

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

	public boolean isActive() {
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

	public boolean isUppercase() {
		return uppercase;
	}

	public void setUppercase(boolean uppercase) {
		this.uppercase = uppercase;
	}

}
