/*
 * Keeps workers in memory in one static, insertion-ordered set that every instance shares. Each
 * entity is built from the DTO with the given IP and the current time as its last activity, so
 * every add or update also refreshes the timestamp. An update replaces the stored entry by id
 * instead of modifying it.
 */
package com.valdador.plugin.rpa.workers;

import com.valdador.plugin.rpa.workers.dto.WorkerDto;
import com.valdador.plugin.rpa.workers.entities.Worker;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.joda.time.DateTime;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WorkersRepositoryImpl implements WorkersRepository {

    private final static LinkedHashSet<Worker> WORKERS = new LinkedHashSet<>();

    @Override
    @Transactional
    public Set<Worker> getAll() {
        // Returns the live set, not a copy, so callers see later additions and removals.
        return WORKERS;
    }

    @Override
    public Worker get(String id) {
        return WORKERS.stream().filter(worker -> Objects.equals(worker.getId(), id)).findFirst().orElse(null);
    }

    @Override
    public void add(WorkerDto workerDto, String ip) {
        Worker worker = workerDtoToEntity(workerDto, ip);
        WORKERS.add(worker);
    }

    @Override
    public void update(WorkerDto workerDto, String ip) {
        Worker workerToUpdate = workerDtoToEntity(workerDto, ip);
        // Removing by id first keeps one entry per id, whatever Worker's equality covers. The
        // replacement then moves to the end of the iteration order.
        WORKERS.removeIf(worker -> worker.getId().equals(workerToUpdate.getId()));
        WORKERS.add(workerToUpdate);
    }

    @Override
    public void remove(Worker worker) {
        WORKERS.remove(worker);
    }

    private Worker workerDtoToEntity(WorkerDto workerDto, String ip) {
        return new Worker(workerDto.getId(), workerDto.getName(), ip, workerDto.getStatus(), DateTime.now());
    }
}
