/*
 * Records worker connection events through the events DAO and serves them back, with each public
 * call running in its own transaction. create stamps every event with the current server time. The
 * controller-facing queries either filter by worker id or collapse all events into a sorted list
 * of distinct ids. A daily scheduled job deletes events older than one year.
 */
package com.valdador.plugin.rpa.workers.events;

import com.valdador.plugin.rpa.workers.events.dto.WorkerConnectionEventDto;
import com.valdador.plugin.rpa.workers.events.entities.WorkerConnectionEvent;
import com.valdador.plugin.rpa.workers.events.enums.WorkerConnectionEventType;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkerEventsServiceImpl implements WorkerEventsService {
    private final WorkerEventsDao workerEventsDao;

    @Autowired
    public WorkerEventsServiceImpl(WorkerEventsDao workerEventsDao) {
        this.workerEventsDao = workerEventsDao;
    }

    @Override
    @Transactional
    public List<WorkerConnectionEvent> getAll() {
        return workerEventsDao.getAll();
    }

    @Override
    @Transactional
    public List<WorkerConnectionEvent> getAllByWorkerId(String workerId) {
        HibernateCriteria<WorkerConnectionEvent> criteria = HibernateCriteria.forClass(WorkerConnectionEvent.class)
                .add(Restrictions.eq("workerId", workerId));
        return workerEventsDao.findByCriteria(criteria);
    }

    @Override
    @Transactional
    public WorkerConnectionEvent get(Long eventId) {
        return workerEventsDao.get(eventId);
    }

    @Override
    @Transactional
    public void create(String workerId, String workerName, WorkerConnectionEventType type) {
        final WorkerConnectionEvent workerConnectionEvent = new WorkerConnectionEvent();

        workerConnectionEvent.setWorkerId(workerId);
        workerConnectionEvent.setWorkerName(workerName);
        workerConnectionEvent.setType(type);
        // The timestamp is taken here, when the event is persisted, rather than supplied by the
        // caller, so stored event times follow the order in which create was called.
        workerConnectionEvent.setOccuredAt(new Date());

        workerEventsDao.save(workerConnectionEvent);
    }

    @Override
    @Transactional
    public void remove(Long eventId) {
        // Loads the entity first because the DAO's delete takes an entity, not an id; the lookup
        // and the delete share one transaction.
        final WorkerConnectionEvent workerConnectionEvent = workerEventsDao.get(eventId);
        workerEventsDao.delete(workerConnectionEvent);
    }

    @Override
    @Scheduled(cron = "0 0 8 * * *")
    @Transactional
    public void removeEventsOlderThanYear() {
        HibernateCriteria<WorkerConnectionEvent> criteria = HibernateCriteria.forClass(WorkerConnectionEvent.class)
                .add(Restrictions.lt("occuredAt", DateTime.now().minusYears(1).toDate()));
        List<WorkerConnectionEvent> workerEventsToDelete = workerEventsDao.findByCriteria(criteria);
        // Matching events are deleted one at a time inside a single transaction, so a runtime
        // failure on any delete rolls back the whole purge.
        workerEventsToDelete.forEach(workerEventsDao::delete);
    }

    @Override
    @Transactional
    public List<String> getAllWorkerIds() {
        // Loads every event and derives the ids in memory; distinct followed by sorted gives
        // ascending String order, so events for b, a, b yield [a, b].
        return workerEventsDao.getAll()
                .stream()
                .map(WorkerConnectionEvent::getWorkerId)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    @Override
    @Transactional
    public List<WorkerConnectionEventDto> getAllEventsByWorkerId(String workerId) {
        HibernateCriteria<WorkerConnectionEvent> criteria = HibernateCriteria.forClass(WorkerConnectionEvent.class)
                .add(Restrictions.eq("workerId", workerId))
                .addOrder(Order.desc("occuredAt"));
        return workerEventsDao.findByCriteria(criteria)
                .stream()
                .map(event -> new WorkerConnectionEventDto(event.getWorkerId(), event.getOccuredAt().getTime(), event.getType()))
                .collect(Collectors.toList());
    }
}
