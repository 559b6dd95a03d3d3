/*
 * Operations on the worker registry: lookups, heartbeats that register or refresh a worker, and a
 * sweep that evicts disconnected workers.
 */
package com.valdador.plugin.rpa.workers;

import com.valdador.plugin.rpa.workers.dto.WorkerDto;
import com.valdador.plugin.rpa.workers.entities.Worker;

import java.util.Set;

public interface WorkersService {
    Set<Worker> getAllWorkers();

    Worker getWorkerById(String id);

    void heartbeat(WorkerDto workerDto, String ip);

    void removeDisconnectedWorkers();
}
