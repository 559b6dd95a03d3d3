/*
 * Tracks worker liveness. A heartbeat either registers an unknown worker and logs a CONNECTED
 * event, or refreshes a known one. A sweep every five seconds drops each worker whose last
 * activity is more than ten seconds old and logs DISCONNECTED for it. The repository timestamp,
 * set on every add or update, is the only liveness signal, so a worker must heartbeat at least
 * every ten seconds to stay listed.
 */
package com.valdador.plugin.rpa.workers;

import com.valdador.plugin.rpa.workers.dto.WorkerDto;
import com.valdador.plugin.rpa.workers.entities.Worker;
import com.valdador.plugin.rpa.workers.events.WorkerEventsService;
import com.valdador.plugin.rpa.workers.events.enums.WorkerConnectionEventType;

import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class WorkersServiceImpl implements WorkersService {

    private final WorkersRepository workersRepository;
    private final WorkerEventsService workerEventsService;

    @Autowired
    public WorkersServiceImpl(WorkersRepository workersRepository,
                              WorkerEventsService workerEventsService) {
        this.workersRepository = workersRepository;
        this.workerEventsService = workerEventsService;
    }

    @Override
    public Set<Worker> getAllWorkers() {
        return workersRepository.getAll();
    }

    @Override
    public Worker getWorkerById(String id) {
        return workersRepository.get(id);
    }

    @Override
    public void heartbeat(WorkerDto workerDto, String ip) {
        // A known id leads to a plain update with no event, so only first contact, or contact
        // after eviction, logs CONNECTED.
        Worker worker = workersRepository.get(workerDto.getId());
        if (worker == null) {
            workerEventsService.create(workerDto.getId(), workerDto.getName(), WorkerConnectionEventType.CONNECTED);
            workersRepository.add(workerDto, ip);
        } else {
            workersRepository.update(workerDto, ip);
        }
    }
    
    @Override
    @Scheduled(fixedRate = 5_000)
    public void removeDisconnectedWorkers() {
        Set<Worker> workers = workersRepository.getAll();
        // Example: a worker last active at t=0 and swept at t=11s falls before the cutoff of t=1s,
        // so it is removed. With sweeps five seconds apart, a silent worker can remain for up to
        // about fifteen seconds.
        Set<Worker> workersToRemove = workers.stream().filter(worker -> worker.getLastActive().isBefore(DateTime.now().minusSeconds(10))).collect(Collectors.toSet());

        // Collecting into a separate set before removing avoids changing the live set while it is
        // being streamed, which would throw ConcurrentModificationException.
        workersToRemove.forEach(worker -> {
            workerEventsService.create(worker.getId(), worker.getName(), WorkerConnectionEventType.DISCONNECTED);
            workersRepository.remove(worker);
        });
    }
}
