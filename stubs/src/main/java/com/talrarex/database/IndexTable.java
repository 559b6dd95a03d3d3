// Stands in for the workflow server's record of a document class index, with the default value an action maps to it.
package com.talrarex.database;

public class IndexTable {

	private Long id;
	private String indexName;
	private String indexDefaultValue;
	private String indexType;

	public IndexTable(Long id, String indexName) {
		this.id = id;
		this.indexName = indexName;
	}

	public Long getId() {
		return id;
	}

	public String getIndexName() {
		return indexName;
	}

	public String getIndexDefaultValue() {
		return indexDefaultValue;
	}

	public void setIndexDefaultValue(String indexDefaultValue) {
		this.indexDefaultValue = indexDefaultValue;
	}

	/** The index's kind as the server names it: string, integer, float, date, boolean or list. */
	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}
}
