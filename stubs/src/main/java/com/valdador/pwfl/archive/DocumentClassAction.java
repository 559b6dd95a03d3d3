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
}
