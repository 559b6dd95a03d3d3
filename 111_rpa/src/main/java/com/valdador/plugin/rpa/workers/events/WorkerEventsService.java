/*
 * Contract for recording, looking up and purging worker connect and disconnect events. The methods
 * that return entities work on persisted rows, while the id-list and DTO methods are the ones the
 * HTTP controller calls.
 */
package com.valdador.plugin.rpa.workers.events;

import com.valdador.plugin.rpa.workers.events.dto.WorkerConnectionEventDto;
import com.valdador.plugin.rpa.workers.events.entities.WorkerConnectionEvent;
import com.valdador.plugin.rpa.workers.events.enums.WorkerConnectionEventType;

import java.util.List;

public interface WorkerEventsService {
    List<WorkerConnectionEvent> getAll();

    List<WorkerConnectionEvent> getAllByWorkerId(String workerId);

    WorkerConnectionEvent get(Long eventId);

    void create(String workerId, String workerName, WorkerConnectionEventType type);

    void remove(Long eventId);

    void removeEventsOlderThanYear();

    List<String> getAllWorkerIds();

    List<WorkerConnectionEventDto> getAllEventsByWorkerId(String workerId);
}
