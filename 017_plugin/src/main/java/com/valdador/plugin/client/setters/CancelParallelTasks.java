/*
 * A workflow variable setter that closes other open tasks of the current process whose activity
 * definition ids appear in taskDefIdsToCancel. Each match is assigned to user "admin" and then
 * accepted with the action named by actionCancelName, which defaults to "anuluj". The activity
 * that findPreviousActivity returns for the context's activity id is removed from the set first,
 * so it is not cancelled. A failure on one task is logged and the loop moves on to the rest.
 */
package com.valdador.plugin.client.setters;

import com.valdador.plugin.client.common.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

@VariableSetter
public class CancelParallelTasks {

    public static Logger log = Logger.getLogger(CancelParallelTasks.class);
    
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private AssignmentService assignmentService;
    
    @Define
    public void definition(VariableSetterDefinitionBuilder builder) {
        builder
            .id("cancel-parallel-tasks-setter")
            .name("setter.cancel-parallel-tasks.name")
            .description("setter.cancel-parallel-tasks.desc")
            .category(Categories.INVOICES)
            .icon(SilkIconPack.CANCEL)
            .parameter()
                .id("taskDefIdsToCancel")
                .name("setter.cancel-parallel-tasks.taskDefIdsToCancel.name")
                .description("setter.cancel-parallel-tasks.taskDefIdsToCancel.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("actionCancelName")
                .defaultValue("anuluj")
                .name("setter.cancel-parallel-tasks.actionCancelName.name")
                .description("setter.cancel-parallel-tasks.actionCancelName.desc")
                .type(Types.STRING)
                .create();
    }
    
    public void set(@Param String[] taskDefIdsToCancel, @Param String actionCancelName, AcceptanceContext context, UserInfo userInfo) {
        String processId = context.getProcessId();
        String activityId = context.getActivityId();
        
        // This activity's id is the one excluded from cancellation below; it must be non-null
        // because removeCurrentActivityFromList reads its id straight away.
        Activity cActivity = activityFinder.findPreviousActivity(processId, activityId);
        Set<Activity> activitiesToCancel = new HashSet<>();
        // Converting to a set collapses repeated definition ids so each is queried once; a null
        // array makes Arrays.stream throw.
        Set<String> activityDefIdsSet = Arrays.stream(taskDefIdsToCancel).collect(Collectors.toSet());
        
        log.debug("activityDefIdsSet: "+activityDefIdsSet);
        
        for(String activityDefId : activityDefIdsSet){
            activitiesToCancel.addAll(this.findOpenActivityByActivityDefId(processId, activityDefId));
        }
        
        // The match is done on the activity id string, and the result is a new set.
        activitiesToCancel = removeCurrentActivityFromList(activitiesToCancel, cActivity);
        
        // The fixed user name "admin" is used both as assignee and as the accepting user.
        cancelActivities(activitiesToCancel, actionCancelName, "admin", processId, activityId, userInfo);
    }
    
    /**
     * Builds a fresh set without the activity whose id equals cActivity's, leaving the input set
     * as it was.
     */
    private Set<Activity> removeCurrentActivityFromList( Set<Activity> activitiesToCancel, Activity cActivity){
        Set<Activity> activitiesToCancelSet = new HashSet<>();
        String currentActivityId = cActivity.getActivityId();
        for(Activity activityToCancel : activitiesToCancel){
            String atcId = activityToCancel.getActivityId();
            if(!StringUtils.equals(currentActivityId, atcId)){
                activitiesToCancelSet.add(activityToCancel);
            }
        }
        return activitiesToCancelSet;
    }

    public void cancelActivities(Set<Activity> activitiesToCancel, String actionName, String userName, 
            String processId,String activityId, UserInfo userInfo){
        Set<String> closedActivities = new HashSet<>();
        for (Activity activity : activitiesToCancel) {
            AcceptationDefinition ad = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), userName, actionName);
            // Ownership is ignored so the acceptance goes through regardless of which user
            // currently holds the task.
            ad.setIgnoreOwnerShip(true);
            try {
                // The task is assigned to the accepting user before it is accepted.
                assignmentService.assignActivityToUser(activity.getProcessId(), activity.getActivityId(), userName);
                activityService.acceptActivity(ad);
                closedActivities.add(activity.getName());
            } catch (Exception ex) {
                log.error("Zadanie nie zostało anulowane dla procesu : "+activity.getProcessId());
                log.error(ex.getMessage(), ex);
            }            
        }
    }
    
    /**
     * Queries every activity of the process with the given definition id, then keeps only the open
     * ones in memory.
     */
    public List<Activity> findOpenActivityByActivityDefId(String processId, String sActivityDefId) {
        DetachedCriteria dc = DetachedCriteria.forClass(Activity.class);
        dc.add(Restrictions.and(Restrictions.eq("activityDefinitionId", sActivityDefId),
                Restrictions.eq("processId", processId)));
        List<Activity> activityList = activityFinder.findByCriteria(dc);
        
        // Logs every matched id, including activities that are already closed and get filtered out
        // below.
        activityList.forEach( activity1 -> {
            log.debug("activityList: "+activity1.getActivityId());
        });
        
        List<Activity> result = new ArrayList<>();
        for (Activity activity : activityList) {
            if (activity.isOpen()) {
                result.add(activity);
            }
        }
        return result;
    }

}
