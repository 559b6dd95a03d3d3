// Stands in for the workflow server's index of a document link (the value that joins the linked classes).
package com.valdador.pwfl.archive;

public class LinkIndex {

	private final Long id;
	private final String name;
	private final IndexType type;

	public LinkIndex(Long id, String name, IndexType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IndexType getType() {
		return type;
	}
}
