/*
 * Spring repository bean for project types; it adds no methods, so all storage operations come
 * from the inherited Hibernate editable repository.
 */
package com.valdador.plugin.plusproject.core.repo.impl;

import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.repo.ProjectTypeRepo;
import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class ProjectTypeRepoImpl extends HibernateEditableRepo<ProjectType> implements ProjectTypeRepo {

}
