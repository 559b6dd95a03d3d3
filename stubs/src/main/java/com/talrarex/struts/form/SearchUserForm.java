// Stands in for the workflow server's form of the user search: the user fields searched for, and whether to list only inactive users.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;


public class SearchUserForm extends ActionForm {

	private String searchUserName;
	private String searchUserFirstName;
	private String searchUserLastName;
	private String searchUserEmail;
	private String searchUserNumber;
	private String searchUserGroupName;
	private String searchUserPosition;
	private String searchUserPositionSymbol;
	private boolean onlyInactive;

	public String getSearchUserName() {
		return searchUserName;
	}

	public void setSearchUserName(String searchUserName) {
		this.searchUserName = searchUserName;
	}

	public String getSearchUserFirstName() {
		return searchUserFirstName;
	}

	public void setSearchUserFirstName(String searchUserFirstName) {
		this.searchUserFirstName = searchUserFirstName;
	}

	public String getSearchUserLastName() {
		return searchUserLastName;
	}

	public void setSearchUserLastName(String searchUserLastName) {
		this.searchUserLastName = searchUserLastName;
	}

	public String getSearchUserEmail() {
		return searchUserEmail;
	}

	public void setSearchUserEmail(String searchUserEmail) {
		this.searchUserEmail = searchUserEmail;
	}

	public String getSearchUserNumber() {
		return searchUserNumber;
	}

	public void setSearchUserNumber(String searchUserNumber) {
		this.searchUserNumber = searchUserNumber;
	}

	public String getSearchUserGroupName() {
		return searchUserGroupName;
	}

	public void setSearchUserGroupName(String searchUserGroupName) {
		this.searchUserGroupName = searchUserGroupName;
	}

	public String getSearchUserPosition() {
		return searchUserPosition;
	}

	public void setSearchUserPosition(String searchUserPosition) {
		this.searchUserPosition = searchUserPosition;
	}

	public String getSearchUserPositionSymbol() {
		return searchUserPositionSymbol;
	}

	public void setSearchUserPositionSymbol(String searchUserPositionSymbol) {
		this.searchUserPositionSymbol = searchUserPositionSymbol;
	}

	public boolean isOnlyInactive() {
		return onlyInactive;
	}

	public void setOnlyInactive(boolean onlyInactive) {
		this.onlyInactive = onlyInactive;
	}


}
