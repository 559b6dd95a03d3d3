/*
 * Exposes the worker registry over HTTP under the workers path: two JSON reads, and a heartbeat
 * endpoint through which workers register or refresh themselves. Every call delegates to
 * WorkersService. The worker's IP is taken from the caller's remote address, not from the request
 * body.
 */
package com.valdador.plugin.rpa.workers;

import com.valdador.plugin.rpa.exceptions.NotFoundException;
import com.valdador.plugin.rpa.workers.dto.WorkerDto;
import com.valdador.plugin.rpa.workers.entities.Worker;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("workers")
public class WorkersController {
    private final WorkersService workersService;

    @Autowired
    public WorkersController(WorkersService workersService) {
        this.workersService = workersService;
    }

    /**
     * Lists every registered worker in insertion order, because the repository backs the set with
     * a LinkedHashSet.
     */
    @RequestMapping(method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public Set<Worker> getAllWorkers() {
        return workersService.getAllWorkers();
    }

    @RequestMapping(method = RequestMethod.GET, produces = "application/json", value = "{workerId}")
    @ResponseBody
    public Worker getWorker(@PathVariable String workerId) {
        Worker worker = workersService.getWorkerById(workerId);
        // An unknown id raises NotFoundException instead of returning a null body.
        if (worker == null) throw new NotFoundException();
        return worker;
    }

    /**
     * Returns 200 with no body. Each call creates or refreshes the worker's record, and a worker
     * that stays silent for more than ten seconds is dropped by the scheduled sweep.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(method = RequestMethod.POST, value = "heartbeat")
    public void heartbeat(@RequestBody WorkerDto workerDto, HttpServletRequest request) {
        // Behind a proxy, getRemoteAddr returns the proxy's address rather than the worker's.
        workersService.heartbeat(workerDto, request.getRemoteAddr());
    }
}
