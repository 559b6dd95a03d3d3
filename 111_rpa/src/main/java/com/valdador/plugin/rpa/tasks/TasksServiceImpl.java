/*
 * Keeps, for each RPA configuration id, an in-memory FIFO of waiting tasks and a set of tasks
 * handed out for processing, both in static maps shared by every instance. pollOne drives the
 * flow. syncQueues loads the configuration and turns each open activity of its process and
 * activity definitions into a Task. It adds the tasks not already known and drops waiting tasks
 * whose activity is neither not-started nor running. The head of the queue then moves to the
 * processing set and is returned as a TaskDto with its script wrapped. finishProcessing later
 * releases a task by process and activity id.
 */
package com.valdador.plugin.rpa.tasks;

import com.valdador.plugin.rpa.activities.RpaActivitiesService;
import com.valdador.plugin.rpa.configs.ConfigsService;
import com.valdador.plugin.rpa.configs.entities.Config;
import com.valdador.plugin.rpa.scripts.ScriptsService;
import com.valdador.plugin.rpa.tasks.dto.TaskDto;
import com.valdador.plugin.rpa.tasks.entities.Task;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.management.InvalidAttributeValueException;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TasksServiceImpl implements TasksService {

    private static final Logger log = LoggerFactory.getLogger(TasksServiceImpl.class);
    /**
     * Tasks handed out by pollOne and not yet finished, per configuration id; membership depends
     * on Task's equals and hashCode.
     */
    private static final Map<String, Set<Task>> PROCESSING_TASKS;
    /**
     * Waiting tasks per configuration id in arrival order; pollOne takes from the head.
     */
    private static final Map<String, ArrayDeque<Task>> WAITING_TASKS;
    /**
     * Classpath resource holding the template into which the context preamble and the script body
     * are inserted.
     */
    private static final String SCRIPT_WRAPPER_NAME;

    static {
        PROCESSING_TASKS = new HashMap<>();
        WAITING_TASKS = new HashMap<>();
        SCRIPT_WRAPPER_NAME = "script-wrapper.txt";
    }

    private final ActivityService activityService;
    private final ConfigsService configsService;
    private final RpaActivitiesService rpaActivitiesService;
    private final ScriptsService scriptsService;

    @Autowired
    public TasksServiceImpl(ActivityService activityService, ConfigsService configsService,
                            RpaActivitiesService rpaActivitiesService, ScriptsService scriptsService) {
        this.activityService = activityService;
        this.configsService = configsService;
        this.rpaActivitiesService = rpaActivitiesService;
        this.scriptsService = scriptsService;
    }

    @Override
    public void add(String rpaConfigId, Task task) {
        ensureTaskCollectionsExist(rpaConfigId);
        // Only the processing set is checked here, whereas addAll also skips tasks already
        // waiting.
        if (!PROCESSING_TASKS.get(rpaConfigId).contains(task)) {
            WAITING_TASKS.get(rpaConfigId).add(task);
        }
    }

    @Override
    public void addAll(String rpaConfigId, List<Task> tasks) {
        ensureTaskCollectionsExist(rpaConfigId);
        // A task is queued only if it is neither being processed nor already waiting, so repeated
        // syncs over the same open activities do not queue it twice.
        List<Task> filteredTasks = tasks.stream()
                .filter(task -> !PROCESSING_TASKS.get(rpaConfigId).contains(task) &&
                        !WAITING_TASKS.get(rpaConfigId).contains(task))
                .collect(Collectors.toList());
        WAITING_TASKS.get(rpaConfigId).addAll(filteredTasks);
    }

    @Override
    public void finishProcessing(String rpaConfigId, String processId, String activityId) {
        ensureTaskCollectionsExist(rpaConfigId);
        // Every processing task with matching process and activity ids is removed; ids that match
        // nothing leave the set unchanged.
        PROCESSING_TASKS.get(rpaConfigId)
                .removeIf(config -> config.getProcessId().equals(processId) &&
                        config.getActivityId().equals(activityId));
    }

    private void ensureTaskCollectionsExist(String rpaConfigId) {
        // Creates empty collections on first use of a configuration id, so later get calls on
        // either map do not return null.
        PROCESSING_TASKS.computeIfAbsent(rpaConfigId, key -> new HashSet<>());
        WAITING_TASKS.computeIfAbsent(rpaConfigId, key -> new ArrayDeque<>());
    }

    @Override
    public TaskDto pollOne(String rpaConfigId) {
        // The queue is refreshed from the workflow before each poll, so a task can be claimed as
        // soon as its activity opens.
        syncQueues(rpaConfigId);
        ArrayDeque<Task> tasksQueue = WAITING_TASKS.get(rpaConfigId);

        if (tasksQueue == null) {
            return null;
        } else {
            Task task = tasksQueue.poll();
            if (task == null) {
                return null;
            } else {
                // Once the task is in the processing set, addAll will not queue it again on later
                // syncs until finishProcessing releases it.
                PROCESSING_TASKS.get(rpaConfigId).add(task);
                return createTaskDto(task);
            }
        }
    }

    private TaskDto createTaskDto(Task task) {
        // The script body is looked up by the task's script id and wrapped with context-variable
        // handling before it goes into the DTO.
        return new TaskDto(
                task.getProcessId(),
                task.getActivityId(),
                task.getScriptId(),
                task.getContextMap(),
                wrapScriptContent(
                        scriptsService.getScript(task.getScriptId()).getContent(),
                        task.getContextMap()
                ),
                task.getSuccessActionName(),
                task.getErrorActionName(),
                task.getScreenshotDocClassId()
                );
    }

    @SneakyThrows
    private void syncQueues(String rpaConfigId) {
        Config config = this.configsService.getConfig(rpaConfigId);
        // The placeholder account name is replaced by the buffer user name from system properties.
        // If that property is missing, InvalidAttributeValueException is raised and rethrown
        // unchecked through SneakyThrows.
        if (config.getAcceptUserName().equals("<BUFFER_USERNAME>")) {
            config.setAcceptUserName(resolveSystemBufferUserName());
        }
        log.debug("syncQueues with config:" + rpaConfigId);
        List<Activity> openActivities = rpaActivitiesService.findOpenActivitiesByIds(
                config.getProcessDefId(),
                config.getActivityDefId()
        );
        log.debug("openActivities count:" + openActivities.size());
        // Sorting by object id gives the new tasks a fixed order in the queue, whatever order the
        // search returned.
        openActivities.sort(Comparator.comparing(Activity::getObjectId));

        // Each task takes a snapshot of the activity's context at sync time and takes its script
        // and action names from the configuration.
        List<Task> tasks = openActivities.stream()
                .map(activity -> new Task(
                        activity.getProcessId(),
                        activity.getActivityId(),
                        activityService.getActivityContext(activity.getProcessId(), activity.getActivityId()),
                        config.getScriptId(),
                        config.getSuccessActionName(),
                        config.getErrorActionName(),
                        config.getScreenshotDocClassId())
                ).collect(Collectors.toList());

        addAll(rpaConfigId, tasks);

        // Runs after addAll, so tasks added in this sync are checked as well.
        filterAbortedActivities(rpaConfigId);
    }

    private void filterAbortedActivities(String rpaConfigId) {
        Set<Task> tasksToDelete = WAITING_TASKS.get(rpaConfigId).stream()
                .filter(task -> {
                    // Only NOT_STARTED and RUNNING activities keep their task queued; any other
                    // state drops it. Tasks in the processing set are not checked.
                    Activity activity = activityService.getActivity(task.getProcessId(), task.getActivityId());
                    return !activity.getState().equals(ActivityState.NOT_STARTED) &&
                            !activity.getState().equals(ActivityState.RUNNING);
                })
                .collect(Collectors.toSet());
        // The tasks are collected first and removed afterwards, because removing from the deque
        // while its stream runs is not allowed.
        WAITING_TASKS.get(rpaConfigId).removeAll(tasksToDelete);
    }

    private String resolveSystemBufferUserName() throws InvalidAttributeValueException {
        // Reads the property Bufor.username; null means the property is not set.
        String bufferUsername = SystemProperties.getString("Bufor.username");
        if (bufferUsername == null) {
            throw new InvalidAttributeValueException("Buffer username does not exist in system properties!");
        } else {
            return bufferUsername;
        }
    }

    /**
     * Builds a preamble that declares each context key as an empty variable. For every script
     * argument of the form name=value, it then assigns the value to the variable with the matching
     * name. With key amount and argument amount=12, the preamble declares amount := "" and the
     * loop sets amount to 12. Only the map's keys are used; the values arrive as arguments at run
     * time.
     */
    @SneakyThrows
    private String wrapScriptContent(String scriptContent, Map<String, Object> contextMap) {
        StringBuilder contextMapToStringBuilder = new StringBuilder();
        // declare every context variable with an empty value
        for (String variableId : contextMap.keySet()) {
            contextMapToStringBuilder.append(variableId).append(" := \"\"").append("\r\n");
        }
        contextMapToStringBuilder
                .append("\r\n").append("for n, param in A_Args").append("\r\n").append("{").append("\r\n")
                .append("  splitted_param := StrSplit(param,\"=\")").append("\r\n");
        // assign context variables from "name=value" script arguments
        for (String variableId : contextMap.keySet()) {
            // The split parts are indexed from 1, so part 1 is the name and part 2 the value.
            contextMapToStringBuilder.append("  if (splitted_param[1] == \"").append(variableId).append("\") {").append("\r\n")
                    .append("    ").append(variableId).append(" := splitted_param[2]").append("\r\n")
                    .append("  }").append("\r\n");
        }
        contextMapToStringBuilder.append("}");
        String contextMapAsString = contextMapToStringBuilder.toString();

        // A missing resource makes requireNonNull throw NullPointerException. Try-with-resources
        // closes the stream, and an IOException is rethrown unchecked.
        try (InputStream wrapperInputStream = getClass().getClassLoader().getResourceAsStream(SCRIPT_WRAPPER_NAME)) {
            // The context preamble is inserted before the script body, so a script body that
            // contains the @CONTEXT_MAP@ marker is left as written.
            return IOUtils.toString(
                            Objects.requireNonNull(wrapperInputStream),
                            StandardCharsets.UTF_8)
                    .replace("@CONTEXT_MAP@", contextMapAsString)
                    .replace("@SCRIPT_CONTENT@", scriptContent);
        }
    }

}
