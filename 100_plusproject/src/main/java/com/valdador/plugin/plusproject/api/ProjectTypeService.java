package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

/**
 * The public project type contract. getBySymbol looks a type up by its symbol, while getIndexes
 * takes the numeric type id instead.
 */
public interface ProjectTypeService {

    /**
     * Retrieves all project types.
     *
     * @return List of existing Project types.
     */
    CountedResult<ProjectType> getAll();

    /**
     * Retrieves Project Type with given symbol.
     *
     * @param projectType symbol of type to retrieve.
     * @return Retrieved Project Type.
     */
    ProjectType getBySymbol(String projectType);

    /**
     * Retrieves single project type's indexes.
     *
     * @param typeId identifier of type which indexes will be included in response.
     * @return List of project type's indexes.
     */
    List<ProjectIndex> getIndexes(Long typeId);
}
