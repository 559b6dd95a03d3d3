/*
 * Persistence contract for worker connection events keyed by a Long id, inheriting the generic
 * editable DAO operations.
 */
package com.valdador.plugin.rpa.workers.events;

import com.valdador.plugin.rpa.workers.events.entities.WorkerConnectionEvent;
import com.valdador.pwfl.support.EditableDao;

public interface WorkerEventsDao extends EditableDao<WorkerConnectionEvent, Long> {
}
