package com.valdador.plugin.plusproject.core.repo;

import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.support.EditableRepo;

/**
 * 
 * Repository responsible for managing {@link ProjectType}s in data base.
 */
public interface ProjectTypeRepo extends EditableRepo<ProjectType> {
}
