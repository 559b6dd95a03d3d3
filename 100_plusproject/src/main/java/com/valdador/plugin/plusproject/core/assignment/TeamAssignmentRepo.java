/*
 * Declares the team-assignment repository type, which fixes EditableRepo to TeamAssignment and
 * adds no methods of its own.
 */
package com.valdador.plugin.plusproject.core.assignment;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public interface TeamAssignmentRepo extends EditableRepo<TeamAssignment> {
    
}
