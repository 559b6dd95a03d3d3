/*
 * Copies a Link entity into a bean that keeps its name, its description and lists of index and
 * connection snapshots. fromLink copies the two text fields and then turns each set into a list
 * through a private helper. Each helper hands one element at a time to the matching nested
 * snapshot factory.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.Link;
import com.valdador.pwfl.archive.LinkConnection;
import com.valdador.pwfl.archive.LinkIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LinkSnapshot {

	private String name;
	private String description;
	private List<LinkConnectionSnapshot> connections;
	private List<LinkIndexSnapshot> indexes;

	/**
	 * Indexes are built before connections, but the two lists do not depend on each other; both
	 * sets must be non-null, because the helpers iterate them directly.
	 */
	public static LinkSnapshot fromLink(Link link) {
		LinkSnapshot snapshot = new LinkSnapshot();
		snapshot.setName(link.getName());
		snapshot.setDescription(link.getDescription());
		snapshot.setIndexes(buildIndexes(link.getIndexes()));
		snapshot.setConnections(buildConnections(link.getConnections()));
		return snapshot;
	}

	/**
	 * Each link index becomes one snapshot, in the set's iteration order; an empty set gives an
	 * empty list.
	 */
	private static List<LinkIndexSnapshot> buildIndexes(Set<LinkIndex> indexes) {
		List<LinkIndexSnapshot> snapshots = new ArrayList<>();
		for (LinkIndex index : indexes) {
			snapshots.add(LinkIndexSnapshot.fromLinkIndex(index));
		}
		return snapshots;
	}

	/**
	 * Each connection is reduced to names by LinkConnectionSnapshot.fromLinkConnection, so a
	 * snapshot with null names still appears in the list.
	 */
	private static List<LinkConnectionSnapshot> buildConnections(Set<LinkConnection> connections) {
		List<LinkConnectionSnapshot> snapshots = new ArrayList<>();
		for (LinkConnection connection : connections) {
			snapshots.add(LinkConnectionSnapshot.fromLinkConnection(connection));
		}
		return snapshots;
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

	public List<LinkConnectionSnapshot> getConnections() {
		return connections;
	}

	public void setConnections(List<LinkConnectionSnapshot> connections) {
		this.connections = connections;
	}

	public List<LinkIndexSnapshot> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<LinkIndexSnapshot> indexes) {
		this.indexes = indexes;
	}

}
