// Stands in for the workflow server's form of a user group: its name and description (URL-encoded).
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;

public class GroupDataForm extends ActionForm {

	private String groupName;
	private String groupDescr;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDescr() {
		return groupDescr;
	}

	public void setGroupDescr(String groupDescr) {
		this.groupDescr = groupDescr;
	}
}
