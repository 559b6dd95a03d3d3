/*
 * Persistence contract for project indexes, using the generic editable repository operations
 * unchanged.
 */
package com.valdador.plugin.plusproject.core.index;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

public interface ProjectIndexRepo extends EditableRepo<ProjectIndex>{

}
