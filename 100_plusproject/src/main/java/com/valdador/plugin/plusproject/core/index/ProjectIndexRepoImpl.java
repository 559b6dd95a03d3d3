/*
 * Hibernate-backed project index repository, registered as a Spring repository bean; all behaviour
 * is inherited.
 */
package com.valdador.plugin.plusproject.core.index;

import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class ProjectIndexRepoImpl extends HibernateEditableRepo<ProjectIndex> implements ProjectIndexRepo{

}
