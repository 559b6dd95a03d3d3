/*
 * Data-access contract for CreatedProcesses rows keyed by a Long id.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import com.valdador.pwfl.support.EditableDao;

public interface CreatedProcessesDao extends EditableDao<CreatedProcesses, Long> {

}
