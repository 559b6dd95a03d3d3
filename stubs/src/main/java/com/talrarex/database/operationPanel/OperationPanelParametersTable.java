// Stands in for the workflow server's record of an operation panel's element: its name, kind (type and parameters), place and whether its count is shown.
package com.talrarex.database.operationPanel;

public class OperationPanelParametersTable {

	private Long id;
	private Long panelId;
	private String name;
	private String type;
	private String params;
	private Integer position;
	private Boolean is_count;

	public OperationPanelParametersTable(Long id, Long panelId, String name, String type, String params, Integer position, Boolean isCount) {
		this.id = id;
		this.panelId = panelId;
		this.name = name;
		this.type = type;
		this.params = params;
		this.position = position;
		this.is_count = isCount;
	}

	public Long getId() {
		return id;
	}

	public Long getPanelId() {
		return panelId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getParams() {
		return params;
	}

	public Integer getPosition() {
		return position;
	}

	public Boolean getIs_count() {
		return is_count;
	}
}
