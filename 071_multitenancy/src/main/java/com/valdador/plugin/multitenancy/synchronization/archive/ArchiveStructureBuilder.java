/*
 * Fills an ArchiveMapping with snapshots of all local directories, document classes and links,
 * read from three archive services. Devices already in the mapping are left alone.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.google.common.collect.Lists;
import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.Directory;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.Link;
import com.valdador.pwfl.archive.LinkService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ArchiveStructureBuilder {

	@Autowired
	private DocumentClassService dcs;
	@Autowired
	private ArchiveStorageService ass;
	@Autowired
	private LinkService ls;

	/**
	 * Replaces the three lists outright, so any directories, classes or links sent in the request
	 * are discarded.
	 */
	public void build(ArchiveMapping archive) {
		archive.setDirectories(buildDirectories());
		archive.setDocClasses(buildDocClasses());
		archive.setLinks(buildLinks());
	}

	private List<DirectorySnapshot> buildDirectories() {
		List<DirectorySnapshot> snapshots = Lists.newArrayList();
		// The names passed match the associations DirectorySnapshot.fromDirectory reads, device
		// and rootDir, so both are available when it converts each directory.
		List<Directory> dirs = ass.getAllDirectories("device", "rootDir");
		for (Directory dir : dirs) {
			DirectorySnapshot snapshot = DirectorySnapshot.fromDirectory(dir);
			snapshots.add(snapshot);
		}
		return snapshots;
	}

	private List<DocumentClassSnapshot> buildDocClasses() {
		List<DocumentClassSnapshot> snapshots = Lists.newArrayList();

		// Every document class returned is converted one by one, and the list order is kept in the
		// snapshot list.
		List<DocumentClass> docClasses = dcs.getAll("indexes", "actions", "directory");
		for (DocumentClass docClass : docClasses) {
			DocumentClassSnapshot snapshot = DocumentClassSnapshot.fromDocumentClass(docClass);
			snapshots.add(snapshot);
		}
		return snapshots;
	}

	private List<LinkSnapshot> buildLinks() {
		List<LinkSnapshot> snapshots = Lists.newArrayList();

		// Asks the link service for all links together with the named connection and index
		// associations before converting them.
		List<Link> links = ls.getAll("connections", "connections.linkIndex", "connections.documentClass",
				"connections.documentClassIndex", "indexes");
		for (Link link : links) {
			LinkSnapshot snapshot = LinkSnapshot.fromLink(link);
			snapshots.add(snapshot);
		}
		return snapshots;
	}
}
