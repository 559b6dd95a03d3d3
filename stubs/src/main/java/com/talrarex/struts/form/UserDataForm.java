// Stands in for the workflow server's form of the signed-in user's data and of a change of its password.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;


public class UserDataForm extends ActionForm {

	private String userName;
	private String userFirstName;
	private String userLastName;
	private String userNumber;
	private String userEmail;
	private String userOldPassword;
	private String userPassword;
	private String userConfPassword;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserOldPassword() {
		return userOldPassword;
	}

	public void setUserOldPassword(String userOldPassword) {
		this.userOldPassword = userOldPassword;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserConfPassword() {
		return userConfPassword;
	}

	public void setUserConfPassword(String userConfPassword) {
		this.userConfPassword = userConfPassword;
	}


}
