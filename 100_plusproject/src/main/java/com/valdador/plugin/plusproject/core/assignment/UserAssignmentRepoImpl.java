/*
 * Implements UserAssignmentRepo but declares no members, so every operation comes from
 * HibernateEditableRepo bound to UserAssignment.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class UserAssignmentRepoImpl extends HibernateEditableRepo<UserAssignment> implements UserAssignmentRepo {

}
