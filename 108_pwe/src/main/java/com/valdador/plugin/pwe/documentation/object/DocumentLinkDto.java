/*
 * Mutable bean whose setter stores the connections list as given, without copying. Its fields
 * start null.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

/**
 * A document link with its connections.
 */
public class DocumentLinkDto {

	private String name;
	private List<DocumentLinkConnectionDto> connections;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DocumentLinkConnectionDto> getConnections() {
		return connections;
	}

	public void setConnections(List<DocumentLinkConnectionDto> connections) {
		this.connections = connections;
	}
}
