/*
 * Mutable holder pairing a ProjectIndex with a type id; both start null and are set only through
 * the setters.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.index.ProjectIndex;

public class ProjectIndexDto {

	private ProjectIndex index;
	private Long typeId;
	
	public ProjectIndex getIndex() {
		return index;
	}
	public void setIndex(ProjectIndex index) {
		this.index = index;
	}
	public Long getTypeId() {
		return typeId;
	}
	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}
	
	
}
