/*
 * Data-access contract for Assignment entities keyed by Long ids, inheriting its operations from
 * EditableDao.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment;

import com.valdador.pwfl.support.EditableDao;

public interface AssignmentRepository extends EditableDao<Assignment, Long> {
}
