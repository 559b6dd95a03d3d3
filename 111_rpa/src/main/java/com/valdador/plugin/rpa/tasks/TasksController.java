/*
 * Exposes a GET endpoint, tasks/{configId}, through which a caller claims the next waiting task
 * for a configuration as JSON. Each call passes the configId to TasksService.pollOne, which first
 * refreshes the queue. pollOne then moves the returned task into the processing set, so repeated
 * calls yield different tasks.
 */
package com.valdador.plugin.rpa.tasks;

import com.valdador.plugin.rpa.exceptions.NotFoundException;
import com.valdador.plugin.rpa.tasks.dto.TaskDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("tasks")
public class TasksController {

    private static final Logger log = LoggerFactory.getLogger(TasksController.class);
    private final TasksService tasksService;

    @Autowired
    public TasksController(TasksService tasksService) {
        this.tasksService = tasksService;
    }

    @ResponseBody
    @RequestMapping(
            value = "{configId}",
            method = RequestMethod.GET,
            produces = "application/json")
    public TaskDto getTask(@PathVariable String configId) {
        log.debug("getTask:" + configId);
        TaskDto task = tasksService.pollOne(configId);
        log.debug("return getTask");
        // pollOne returns null when no task is waiting, and that case becomes a NotFoundException
        // instead of an empty body.
        if (task == null) {
            throw new NotFoundException();
        } else {
            return task;
        }
    }

}
