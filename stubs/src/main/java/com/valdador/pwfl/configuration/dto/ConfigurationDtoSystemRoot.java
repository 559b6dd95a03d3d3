// Stands in for the workflow server's ConfigurationDtoSystemRoot: the server's own part of a configuration transfer.
package com.valdador.pwfl.configuration.dto;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationDtoSystemRoot extends ConfigurationDtoConfigObject {

	private List<String> selectedUsers = new ArrayList<String>();

	/** Names of the users the transfer takes along. */
	public List<String> getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(List<String> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}
}
