/*
 * Mutable bean describing a document class: its name, disk location, indexes and actions. Every
 * field starts as null, and the lists are stored and returned as given, without copying.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

public class DocumentClassDto {

	private List<DocumentClassActionDto> actions;
	private String diskLocation;
	private List<DocumentClassIndexDto> indexes;
	private String name;

	public List<DocumentClassActionDto> getActions() {
		return actions;
	}

	public void setActions(List<DocumentClassActionDto> actions) {
		this.actions = actions;
	}

	public String getDiskLocation() {
		return diskLocation;
	}

	public void setDiskLocation(String diskLocation) {
		this.diskLocation = diskLocation;
	}

	public List<DocumentClassIndexDto> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<DocumentClassIndexDto> indexes) {
		this.indexes = indexes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
