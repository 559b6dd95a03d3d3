/*
 * A workflow variable setter that pushes new values into the contexts of the current process's
 * open tasks whose activity definition id is in taskDefId. For each such task it reads the
 * activity context and overwrites entries whose key equals a given variable's id. It then writes
 * the context back. Only keys already present are changed; a variable whose id is not in the
 * context is never added.
 */
package com.valdador.plugin.client.setters;

import com.valdador.plugin.client.common.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@VariableSetter
public class UpdateTaskVariables {
    private Logger log = LoggerFactory.getLogger(UpdateTaskVariables.class);
    
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ActivityService activityService;

    @Define
    public void definition(VariableSetterDefinitionBuilder builder) {
        builder
            .id("update-task-variables-setter")
            .name("setter.update-task-variables.name")
            .description("setter.update-task-variables.desc")
            .category(Categories.INVOICES)
            .icon(SilkIconPack.ARROW_REFRESH)
            .parameter()
                .id("variableToUpdate")
                .name("setter.update-task-variables.variableToUpdate.name")
                .type(Types.VARIABLE_ARRAY)
                .create()
            .parameter()
                .id("taskDefId")
                .name("setter.update-task-variables.taskDefId.name")
                .description("setter.update-task-variables.taskDefId.desc")
                .type(Types.STRING_ARRAY)
                .create();
    }
    
    public void set(@Param Variable[] variableToUpdate, @Param String[] taskDefId, AcceptanceContext acceptanceContext) {
        // A set gives quick membership tests and collapses repeated definition ids.
        Set<String> taskDefIds = Arrays.stream(taskDefId).collect(Collectors.toSet());
        List<Activity> openedActivities = activityFinder.findOpenedActivities(acceptanceContext.getProcessId());
        for(Activity activity: openedActivities){
            if(taskDefIds.contains(activity.getActivityDefinitionId())){
                log.debug(activity.getActivityId()+" is prrocessing...");
                Map<String, Object> context = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
                // Looping over the context's existing keys is what keeps new keys from being
                // added. If two variables share an id, the later one in the array wins because it
                // is written last.
                for(String key: context.keySet()){
                    for(Variable var : variableToUpdate){
                        if(StringUtils.equals(key, var.getId())){
                            
                            log.debug("Updating "+key + " from <"+context.get(key)+"> to <"+var.getValue()+">");
                            context.put(key, var.getValue());
                        }
                    }
                }
                // The context is saved for every matching activity, even when none of its keys
                // matched a variable.
                activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), context);
            }
        }
        
    }
    
    
}
