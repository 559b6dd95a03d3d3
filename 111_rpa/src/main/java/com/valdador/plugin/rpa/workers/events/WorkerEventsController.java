/*
 * Exposes worker connection history as JSON over HTTP under the worker-events path. Each handler
 * passes straight through to the injected events service and adds no logic of its own.
 */
package com.valdador.plugin.rpa.workers.events;

import com.valdador.plugin.rpa.workers.events.dto.WorkerConnectionEventDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("worker-events")
public class WorkerEventsController {

    private final WorkerEventsService workerEventsService;

    @Autowired
    public WorkerEventsController(WorkerEventsService workerEventsService) {
        this.workerEventsService = workerEventsService;
    }

    /**
     * A GET on worker-events/workers resolves here rather than to the {workerId} mapping below,
     * because Spring ranks a literal path segment as more specific than a template variable.
     */
    @RequestMapping(method = RequestMethod.GET, value = "workers", produces = "application/json")
    public @ResponseBody List<String> getAllWorkerIds() {
        return workerEventsService.getAllWorkerIds();
    }

    /**
     * Returns the given worker's events, newest first, as DTOs whose timestamps are epoch
     * milliseconds.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{workerId}", produces = "application/json")
    public @ResponseBody List<WorkerConnectionEventDto> getAllEventsByWorkerId(@PathVariable String workerId) {
        return workerEventsService.getAllEventsByWorkerId(workerId);
    }
}
