/*
 * Serves JSON endpoints under /openprocess for the reopen-process wizard. They list the activities
 * of running process instances or of process definitions, and suggest users for a chosen activity.
 * Instance data comes from the activity finder checked against the XPDL package, while definition
 * data comes from the package alone. Route activities are left out of both lists. The user lookup
 * walks back past route activities to find the context that the performer assignment is evaluated
 * with.
 */
package com.valdador.plugin.wizards.openprocess;

import com.talrarex.enhydra.assignment.PlusWorkflowAssignmentManager;
import com.talrarex.util.SharkFunctions;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.openprocess.support.UserData;
import com.valdador.plugin.wizards.openprocess.support.UsersData;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.transaction.SharkTransactionManager;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.enhydra.shark.SharkEngineManager;
import org.enhydra.shark.api.RootException;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/openprocess")
public class OpenProcessController {

    private static final Logger log = LoggerFactory.getLogger(OpenProcessController.class);

    @Autowired
    private Plugin plugin;
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private UserService userService;

    /**
     * Shared package manager used by every endpoint to resolve XPDL packages from a process id or
     * a definition id.
     */
    private XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();

    @ResponseBody
    @RequestMapping(value = "process/activities", method = RequestMethod.POST)
    public ActivitiesData getActivitiesForProcesses (@RequestParam List<String> processesId) {

        // The package is resolved once per instance id. Each activity's definition is looked up in
        // that package so route activities can be dropped, and the activities of all given
        // processes are flattened into one list.
        List<ActivityData> activityDataList = processesId.stream().flatMap(processId -> {
            Package pack = xpdlPackageManager.getPackageByProcessId(processId);
            return activityFinder.findByProcessId(processId, "process").stream()
                    .filter(activity -> {
                        // The definition id comes from each activity's own process record and is
                        // looked up in the package resolved for processId.
                        String processDefId = activity.getProcess().getProcessDefinition().getProcessDefinitionId();
                        WorkflowProcess workflowProcess = pack.getWorkflowProcess(processDefId);
                        org.enhydra.shark.xpdl.elements.Activity activityEl = workflowProcess.getActivity(activity.getActivityDefinitionId());
                        return isNotRoute(activityEl);
                    })
                    .map(activity -> ActivityData.builder()
                            .processId(processId)
                            .activityId(activity.getActivityId())
                            .activityName(activity.getName())
                            .startedDate(activity.getCreatedTime())
                            .endedDate(activity.getLastStateTime())
                            .build()
                    );
        }).sorted(Comparator.comparing(ActivityData::getStartedDate)
                .thenComparing(ActivityData::getEndedDate))
                .collect(Collectors.toList());

        // No result status is set here, unlike the definition endpoint, which always sets one.
        return ActivitiesData.builder()
                .data(activityDataList)
                .build();
    }

    @ResponseBody
    @RequestMapping(value = "processDef/activities", method = RequestMethod.GET)
    public ActivitiesData getActivitiesForProcessDefinitions (@RequestParam List<String> processesDefId) {
        List<ActivityData> activityDataList = new ArrayList<>();

        for(String processDefId : processesDefId) {
            // The package is found from the definition id, and the definition is then looked up in
            // that package's current version.
            String packageId = xpdlPackageManager.getPackageIdByProcessDefinitionId(processDefId);
            Package pack = xpdlPackageManager.getPackage(packageId);

            WorkflowProcess process = pack.getWorkflowProcess(processDefId);
            // Stops at the first definition that is missing from the current package version. It
            // returns a FAILURE result without data, so activities already collected for earlier
            // ids are dropped.
            if(process == null){
                log.error("No process [{}] in current version of package [{}]", processDefId, packageId);
                return ActivitiesData.builder()
                        .result( new Result(Result.ResultStatus.FAILURE,
                                plugin.getMessage("openprocess.error.noprocessesinpackage", processDefId, packageId)
                        ))
                        .build();
            }

            // Activities come in package order. The processId field carries the definition id
            // here, and no dates are set because there is no running instance.
            List<org.enhydra.shark.xpdl.elements.Activity> activitiesList = process.getActivities().toElements();

            activitiesList.stream()
                    .filter(this::isNotRoute)
                    .map(activity ->
                            ActivityData.builder()
                                    .processId(processDefId)
                                    .activityId(activity.getId())
                                    .activityName(activity.getName())
                                    .build()
                    )
                    .forEach(activityDataList::add);
        }

        return ActivitiesData.builder()
                .data(activityDataList)
                .result( new Result(Result.ResultStatus.SUCCESS))
                .build();
    }

    @ResponseBody
    @RequestMapping(value = "process/activity/usersFromAssignment", method = RequestMethod.GET)
    public UsersData getAssignmentUserToActivity(@RequestParam final String processId, @RequestParam final String activityId) {
        List<String> assignments = getAssignments(processId, activityId);
        // Each assignment string is used as a user key. Every returned user is marked
        // force-selected so the UI preselects all of them.
        List<UserData> userDataList = assignments.stream().map(assignment -> {
            UserData userData = new UserData();
            final User user = userService.getUser(assignment);
            userData.setForceSelected(true);
            userData.setUserId(user.getObjectId());
            userData.setUserName(user.getUserName());
            return userData;
        }).collect(Collectors.toList());
        return new UsersData(userDataList);
    }

    /**
     * Runs inside a Shark transaction opened through TransactionTemplate. It resolves the
     * definition ids and the performer of the activity, then evaluates the assignments. The
     * context used is that of the nearest earlier non-route activity, or the activity's own
     * context when there is none.
     */
    private List<String> getAssignments(@RequestParam String processId, @RequestParam String activityId) {
        SharkTransactionManager mgr = TransactionManagerFactory.getSharkTransactionManager();
        return new TransactionTemplate(mgr).execute(status -> {
            SharkTransaction sharkTransaction = mgr.getSharkTransaction();
            PlusWorkflowAssignmentManager am = (PlusWorkflowAssignmentManager)SharkEngineManager.getInstance().getAssignmentManager();
            try {
                Package pack = xpdlPackageManager.getPackageByProcessId(processId);
                String processDefId = SharkFunctions.getProcessDefId(sharkTransaction, processId);
                String activityDefId  = SharkFunctions.getActivityDefId(sharkTransaction, processId, activityId);
                WorkflowProcess process = pack.getWorkflowProcess(processDefId);
                String performer =  process.getActivity(activityDefId).getPerformer();
                Activity notRoutePreviousActivity = activityFinder.findPreviousActivity(processId, activityId);
                // Example: for a chain Task A, Route R1, current activity, the first lookup gives
                // R1, which is a route, so the loop steps back to A. A is not a route, so its
                // context is used.
                while(notRoutePreviousActivity != null && isRoute(notRoutePreviousActivity, process)){
                    notRoutePreviousActivity = activityFinder.findPreviousActivity(processId, notRoutePreviousActivity.getActivityId());
                }
                if(notRoutePreviousActivity != null) {
                    Map<String, Object> prevActivityContext = activityService.getActivityContext(processId, notRoutePreviousActivity.getActivityId());
                    return am.getAssignments(sharkTransaction, pack.getId(), processId, activityId, performer, prevActivityContext);
                }
                // Reached when no non-route predecessor exists, so the activity's own context
                // drives the assignment.
                return am.getAssignments(sharkTransaction, pack.getId(), processId, activityId, performer, activityService.getActivityContext(processId, activityId));
            } catch (RootException e) {
                log.error("Error while getting assignments for activity [{}] in process [{}]", activityId, processId, e);
            }
            // Reached only after a RootException, which is logged and not rethrown. The callback
            // therefore returns normally with null.
            return null;
        });
    }

    /**
     * Looks up the instance activity's XPDL definition in the given process and inverts
     * isNotRoute.
     */
    private boolean isRoute(Activity previousActivity, WorkflowProcess process) {
        org.enhydra.shark.xpdl.elements.Activity previousActivityEl = process.getActivity(previousActivity.getActivityDefinitionId());
        return !isNotRoute(previousActivityEl);
    }

    // activity type 0 marks a route activity
    private Boolean isNotRoute(org.enhydra.shark.xpdl.elements.Activity activity){
        return activity.getActivityType() != 0;
    }
}
