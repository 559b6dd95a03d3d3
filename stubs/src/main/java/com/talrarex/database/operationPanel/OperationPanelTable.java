// Stands in for the workflow server's record of a user's operation panel.
package com.talrarex.database.operationPanel;

public class OperationPanelTable {

	private Long id;
	private String userName;
	private String name;

	public OperationPanelTable(Long id, String userName, String name) {
		this.id = id;
		this.userName = userName;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return name;
	}
}
