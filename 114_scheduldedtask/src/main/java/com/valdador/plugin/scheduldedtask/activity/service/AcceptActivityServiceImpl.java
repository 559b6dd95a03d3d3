/*
 * Accepts workflow activities on behalf of a configured executor and finds or reads data from open
 * ones, delegating to the platform's ActivityService, ActivityFinder and ProcessService.
 * acceptActivityWithData builds an acceptation definition from an AcceptActivityConfig and seeds
 * it with the process context. When asked, it merges new values into that context through
 * ActivityContextService and VariableProcessingService before accepting. getOpenActivities looks
 * up activities by definition or by assignee, and readParametersFromOpenActivity passes a
 * comma-separated list of variable ids to ActivityContextService.
 */
package com.valdador.plugin.scheduldedtask.activity.service;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.valdador.plugin.scheduldedtask.activity.common.AcceptActivityConfig;
import com.valdador.plugin.scheduldedtask.tools.Converter;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AcceptActivityServiceImpl implements AcceptActivityService {

    @Autowired
    private ActivityService activityService;

    @Autowired
    private ActivityContextService activityContextService;

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private ProcessService processService;

    @Autowired
    private VariableProcessingService variableProcessingService;

    @Override
    public void acceptActivityWithData(AcceptActivityConfig acceptActivityConfig) {
        AcceptationDefinition acceptation = new AcceptationDefinition(acceptActivityConfig.getProcessId(), acceptActivityConfig.getActivityId(), acceptActivityConfig.getExecutor(), acceptActivityConfig.getActionName());
        // Ownership is ignored so the executor, the admin login unless set otherwise, can accept
        // an activity that is not assigned to it.
        acceptation.setIgnoreOwnerShip(true);
        acceptation.setContextMap(processService.getProcessContext(acceptActivityConfig.getProcessId()));
        acceptation.setIgnoreValidators(acceptActivityConfig.isIgnoreValidators());

        // The merge writes into the very map set on the acceptation just above, so it has to run
        // before acceptActivity for the new values to be saved.
        if (acceptActivityConfig.isSaveDataToActivity()) {
            updateAcceptationContextMap(acceptation, acceptActivityConfig);
        }
        activityService.acceptActivity(acceptation);
    }

    private void updateAcceptationContextMap(AcceptationDefinition acceptation, AcceptActivityConfig acceptActivityConfig) {
        Map<String, Object> context = acceptation.getContextMap();
        // Variables are built from the process context so that each context key has a typed
        // Variable to convert the new values against.
        Map<String, Variable> variables = variableProcessingService.convertContextToVariables(acceptActivityConfig.getProcessId(),
                acceptActivityConfig.getActivityId(), context);

        ListMultimap<String, Object> multimapData = Converter.convertMapListToMultimap(acceptActivityConfig.getNewValues());
        ListMultimap<String, Object> multimapDataLowerCase = ArrayListMultimap.create();
        // Keys are lower-cased before lookup, so a match needs lower-case variable ids; keys that
        // differ only in case, such as Amount and AMOUNT, merge into one value list.
        multimapData.entries().forEach(entry -> multimapDataLowerCase.put(entry.getKey().toLowerCase(), entry.getValue()));

        // A key missing from variables makes activityContextContainsVariable throw rather than
        // filter it out, so one unknown column stops the method and acceptActivity is never
        // reached.
        multimapDataLowerCase.asMap()
                .entrySet()
                .stream()
                .filter(entry -> activityContextService.activityContextContainsVariable(variables, entry.getKey(), acceptActivityConfig.getActivityId()))
                .forEach(entry -> {
                    Variable variable = variables.get(entry.getKey());
                    // asMap on a ListMultimap gives List values, which is why the cast holds;
                    // readValue decides how the list maps onto the variable, and the basic-type
                    // form of the result replaces the context entry.
                    variable.setValue(variableProcessingService.readValue(acceptActivityConfig.getMultipleValueSupport(),
                            acceptActivityConfig.isOverwriteArray(), (List<Object>) entry.getValue(), variable));
                    context.put(entry.getKey(), variable.getValueAsBasicType());
                });
    }

    @Override
    public List<Activity> getOpenActivities(String userNames, String processDefId, String activityDefId) {
        // With no user names, the lookup goes by process and activity definition and asks only for
        // running, not started and suspended activities.
        if (StringUtils.isBlank(userNames)) {
            return activityFinder.findActivities(processDefId, activityDefId, Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED, ActivityState.SUSPENDED), "process.processDefinition");
        }

        // Names are split on commas, trimmed and deduplicated; for example "u1, u2,u1" becomes
        // [u1, u2], so each user is queried once.
        String[] userNamesArray = Arrays.stream(userNames.split(",")).map(String::trim).distinct().toArray(String[]::new);
        List<Activity> activities = new ArrayList<>();

        for (String userName : userNamesArray) {
            // The same activity can be returned for two users, and activities of other definitions
            // come back too; both are handled by the filters below.
            activities.addAll(activityFinder.findActivitiesAssignedToUser(userName, "process", "process.processDefinition"));
        }

        // Only open activities whose activity and process definition ids match, ignoring case, are
        // kept. After that, only the first activity per process id survives, in the order the
        // users were listed.
        return activities.stream()
                .filter(matchOpenActivities(processDefId, activityDefId))
                .filter(distinctByKey(Activity::getProcessId))
                .collect(Collectors.toList());
    }

    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // A new map is made for each call, so duplicates are tracked only within one stream.
        // ConcurrentHashMap rejects null keys, so a null process id throws NullPointerException.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        // putIfAbsent returns null only the first time a key is seen, so later items with the same
        // key are dropped.
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    private Predicate<? super Activity> matchOpenActivities(String processDefId, String activityDefId) {
        return activity -> ActivityState.isOpen(activity.getState()) &&
                activity.getActivityDefinitionId().equalsIgnoreCase(activityDefId) &&
                activity.getProcess().getProcessDefinition().getProcessDefinitionId().equalsIgnoreCase(processDefId);
    }


    @Override
    public Object[] readParametersFromOpenActivity(String variableIds, String activityId, String processId) {
        // Blank input gives an empty array without reading any context; the split does not trim,
        // because readParametersFromActivity trims and skips blank ids.
        if (StringUtils.isBlank(variableIds)) {
            return new Object[]{};
        }
        return activityContextService.readParametersFromActivity(Arrays.asList(variableIds.split(",")), activityId, processId);
    }

}
