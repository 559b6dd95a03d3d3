// Stands in for the workflow server's document link: document classes joined by equal values of their connected indexes.
package com.valdador.pwfl.archive;

import java.util.LinkedHashSet;
import java.util.Set;

public class Link {

	private Long id;
	private String name;
	private String description;
	private final Set<LinkIndex> indexes = new LinkedHashSet<>();
	private final Set<LinkConnection> connections = new LinkedHashSet<>();

	public Link(Long id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Set<LinkIndex> getIndexes() {
		return indexes;
	}

	public Set<LinkConnection> getConnections() {
		return connections;
	}
}
