// Stands in for the workflow server's form of one report filter: the report parameter's name, label and value.
package com.talrarex.struts.form;

public class FilterVariableForm {

	private String name;
	private String viewname;
	private String value;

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

	@Override
	public String toString() {
		return name + "=" + (value == null ? "" : value);
	}
}
