/*
 * Hibernate-backed data access for Assignment entities with Long ids; all behaviour comes from the
 * inherited generic editable DAO, and the class is registered as a Spring repository.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment.internal;

import com.valdador.plugin.wizards.changedata.administration.assignment.Assignment;
import com.valdador.plugin.wizards.changedata.administration.assignment.AssignmentRepository;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class AssignmentRepositoryImpl extends HibernateEditableDao<Assignment, Long> implements AssignmentRepository {

}
