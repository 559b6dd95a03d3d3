/*
 * Declares the user-assignment repository type, which fixes EditableRepo to UserAssignment and
 * adds no methods of its own.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public interface UserAssignmentRepo extends EditableRepo<UserAssignment> {

}
