/*
 * Carries the archive data sent to the external server. Devices come from the request body;
 * directories, document classes and links are replaced by ArchiveStructureBuilder.build.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.google.common.collect.Lists;
import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

import java.util.List;

public class ArchiveMapping extends SynchronizationMapping {

	/**
	 * Each list starts empty so the getters return a list unless a setter or deserialisation
	 * stores null.
	 */
	private List<DeviceSnapshot> devices = Lists.newArrayList();
	private List<DirectorySnapshot> directories = Lists.newArrayList();
	private List<DocumentClassSnapshot> docClasses = Lists.newArrayList();
	private List<LinkSnapshot> links = Lists.newArrayList();

	public List<DeviceSnapshot> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceSnapshot> devices) {
		this.devices = devices;
	}

	public List<DirectorySnapshot> getDirectories() {
		return directories;
	}

	public void setDirectories(List<DirectorySnapshot> directories) {
		this.directories = directories;
	}

	public List<DocumentClassSnapshot> getDocClasses() {
		return docClasses;
	}

	public void setDocClasses(List<DocumentClassSnapshot> docClasses) {
		this.docClasses = docClasses;
	}

	public List<LinkSnapshot> getLinks() {
		return links;
	}

	public void setLinks(List<LinkSnapshot> links) {
		this.links = links;
	}
}
