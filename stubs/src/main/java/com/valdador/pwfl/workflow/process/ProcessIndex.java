// Stands in for the workflow server's process index: a process variable that can be searched by.
package com.valdador.pwfl.workflow.process;

public class ProcessIndex {

	private String id;
	private String name;
	private IndexType type;
	private boolean tabular;

	public ProcessIndex() {
	}

	public ProcessIndex(String id, String name, IndexType type, boolean tabular) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.tabular = tabular;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IndexType getType() {
		return type;
	}

	public void setType(IndexType type) {
		this.type = type;
	}

	public boolean isTabular() {
		return tabular;
	}

	public void setTabular(boolean tabular) {
		this.tabular = tabular;
	}
}
