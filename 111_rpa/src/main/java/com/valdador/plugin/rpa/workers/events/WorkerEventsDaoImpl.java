/*
 * Hibernate-backed repository for worker connection events; all its behaviour comes from the
 * generic editable DAO base class it extends.
 */
package com.valdador.plugin.rpa.workers.events;

import com.valdador.plugin.rpa.workers.events.entities.WorkerConnectionEvent;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class WorkerEventsDaoImpl extends HibernateEditableDao<WorkerConnectionEvent, Long> implements WorkerEventsDao {
}
