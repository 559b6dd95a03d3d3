/*
 * Contract for managing project types and their indexes. It covers creation and update, lookup by
 * id or symbol, paged and permission-filtered search, listener registration, and bulk deletion.
 */
package com.valdador.plugin.plusproject.core.project;

import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.project.listener.ProjectTypeEventListener;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

public interface ProjectTypeService {
	/**
	 * Creates the index under the given type, or updates it when it already has an id.
	 */
	ProjectIndex addIndex(Long typeId, ProjectIndex projectIndex);
	
	void addProjectTypeEventListener(ProjectTypeEventListener listener);
	
	/**
	 * start and limit page the returned list, while the count covers every match.
	 */
	CountedResult<ProjectType> find(Permission permission, String query, Integer start, Integer limit);
	
	ProjectType createProjectType(ProjectType type);
	
	ProjectType updateProjectType(ProjectType type);
	
	ProjectType get(Long projectTypeId);
	
	ProjectType getBySymbol(String symbol);
	
	List<ProjectIndex> getIndexes(Long id);
	
	/**
	 * Usuwa wszystkie typy projektu i powiązane indeksy oraz tabele
	 */
	void deleteAll();

	CountedResult<ProjectType> getAll();

	void deleteIndexes(List<Long> ids);

	void deleteTypes(List<Long> ids);
}
