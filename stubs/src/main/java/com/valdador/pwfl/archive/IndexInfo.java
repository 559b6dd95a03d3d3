// Stands in for the workflow server's index value of one document.
package com.valdador.pwfl.archive;

public class IndexInfo {

	private Long id;
	private String name;
	private IndexType type;
	private Object value;

	public IndexInfo() {
	}

	public IndexInfo(Long id, String name, IndexType type, Object value) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
