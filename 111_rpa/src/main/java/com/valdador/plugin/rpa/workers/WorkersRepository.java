/*
 * Storage contract for workers. Adding and updating take the worker's data plus the IP it reported
 * from, while removal takes the stored entity itself.
 */
package com.valdador.plugin.rpa.workers;

import com.valdador.plugin.rpa.workers.dto.WorkerDto;
import com.valdador.plugin.rpa.workers.entities.Worker;

import java.util.Set;

public interface WorkersRepository {

    Set<Worker> getAll();

    Worker get(String id);

    void add(WorkerDto workerDto, String ip);

    void update(WorkerDto workerDto, String ip);

    void remove(Worker worker);
}
