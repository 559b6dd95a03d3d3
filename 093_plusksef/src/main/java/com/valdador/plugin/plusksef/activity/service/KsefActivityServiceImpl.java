/*
 * Adapts the platform workflow services to the plugin's activity interface. findOpenActivities
 * feeds process lookup into activity lookup, and acceptActivity always runs as one configured
 * user. Context reads and writes pass straight through to ActivityService. The three collaborators
 * are field-injected, so the bean works only when Spring creates it; an instance made with new has
 * null fields.
 */
package com.valdador.plugin.plusksef.activity.service;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KsefActivityServiceImpl implements KsefActivityService {

    @Autowired
    ActivityService activityService;
    @Autowired
    ActivityFinder activityFinder;
    @Autowired
    ProcessFinder processFinder;

    @Override
    public List<Activity> findOpenActivities(String processDefinitionId, String activityDefinitionId) {
        // Only processes in RUNNING or NOT_STARTED state are kept, so finished processes never
        // contribute activities.
        List<String> openProcessesId = processFinder.findByProcessDefinitionId(processDefinitionId).stream()
                .filter(process -> process.getState() == ProcessState.RUNNING || process.getState() == ProcessState.NOT_STARTED)
                .map(com.valdador.pwfl.workflow.process.Process::getProcessId)
                .collect(Collectors.toList());
        // Yields at most one activity per process: the first open one whose definition id matches.
        // A process with two matching activities contributes only one, and a process with none
        // drops out through the Optional filter.
        return openProcessesId.stream()
                .map(processId -> activityFinder.findOpenedActivities(processId).stream()
                        .filter(activity -> activity.isOpen() && activity.getActivityDefinitionId().equals(activityDefinitionId))
                        .findFirst())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    @Override
    public void acceptActivity(String processId, String activityId, Map<String,Object> activityContextMap, String actionName) {
        // The executor login comes from the Bufor.username system property, not from the caller.
        String executorLogin = SystemProperties.getString("Bufor.username");
        AcceptationDefinition acceptationDef = new AcceptationDefinition(processId, activityId, executorLogin, actionName);
        acceptationDef.setIgnoreValidators(false);
        acceptationDef.setContextMap(activityContextMap);
        // Validators still run, but ownership is ignored, so the configured user can accept an
        // activity it does not own.
        acceptationDef.setIgnoreOwnerShip(true);
        activityService.acceptActivity(acceptationDef);
    }

    @Override
    public Map<String,Object> getActivityContext(String processId, String activityId) {
        return activityService.getActivityContext(processId, activityId);
    }

    @Override
    public void setActivityContext(String processId, String activityId, Map<String,Object> context) {
        activityService.setActivityContext(processId, activityId, context);
    }
}
