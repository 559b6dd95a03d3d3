/*
 * fromLinkIndex copies a LinkIndex's name and type into a new bean of plain strings.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.LinkIndex;

/**
 * An index of a link.
 */
public class LinkIndexSnapshot {

	private String name;
	private String type;

	public static LinkIndexSnapshot fromLinkIndex(LinkIndex index) {
		LinkIndexSnapshot snapshot = new LinkIndexSnapshot();
		snapshot.setName(index.getName());
		// A null type is skipped, leaving type null; otherwise the string its name() returns is
		// kept.
		if (index.getType() != null) {
			snapshot.setType(index.getType().name());
		}
		return snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
