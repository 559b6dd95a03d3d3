// Stands in for the workflow server's column of a search view result.
package com.valdador.pwfl.workflow.view;

import com.valdador.pwfl.core.type.Type;

public class ViewResultColumn {

	private String id;
	private String name;
	private Type<?> type;

	public ViewResultColumn() {
	}

	public ViewResultColumn(String id, String name, Type<?> type) {
		this.id = id;
		this.name = name;
		this.type = type;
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

	public Type<?> getType() {
		return type;
	}

	public void setType(Type<?> type) {
		this.type = type;
	}
}
