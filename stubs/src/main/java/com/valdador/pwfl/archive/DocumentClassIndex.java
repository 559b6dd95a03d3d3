// Stands in for the workflow server's document class index: one typed field of a document class.
package com.valdador.pwfl.archive;

public class DocumentClassIndex {

	private Long id;
	private String name;
	private String description;
	private IndexType type = IndexType.STRING;
	private String values;
	private DocumentClass documentClass;

	public DocumentClassIndex() {
	}

	public DocumentClassIndex(Long id, String name, IndexType type) {
		this.id = id;
		this.name = name;
		this.type = type;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IndexType getType() {
		return type;
	}

	public void setType(IndexType type) {
		this.type = type;
	}

	/** The allowed values of a LIST index, separated by ";". */
	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public DocumentClass getDocumentClass() {
		return documentClass;
	}

	public void setDocumentClass(DocumentClass documentClass) {
		this.documentClass = documentClass;
	}
}
