// Stands in for the workflow server's document class action: something run when a document of the class is added.
package com.valdador.pwfl.archive;

public class DocumentClassAction {

	private Long id;
	private String name;
	private String source;
	private String type;
	private String value;

	public DocumentClassAction() {
	}

	public DocumentClassAction(String name, String source, String type, String value) {
		this.name = name;
		this.source = source;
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

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
	private String value2;

	/** The second value: the "indexId=variableId&amp;..." mapping of a process-starting action. */
	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
