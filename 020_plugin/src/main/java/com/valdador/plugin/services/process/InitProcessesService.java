/*
 * Creates workflow processes in bulk from files that each hold a list of process entries. For each
 * entry it builds one definition and creates the requested number of processes from it. After each
 * creation it assigns the returned activity to the listed users and their substitutes, then
 * applies the requested state changes to matching open activities. Each file is handled on its
 * own: any throwable marks that file failed without undoing processes already created. The shared
 * result logger is written once after all files.
 */
package com.valdador.plugin.services.process;

import com.valdador.plugin.services.process.dto.ActivityToChangeDto;
import com.valdador.plugin.services.process.dto.InitProcessDto;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.plugin.utils.serializer.Deserializer;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleFinder;
import com.valdador.pwfl.administration.substitution.SubstitutionService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.QueryExecutor;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.DelegatedActivity;
import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.assignment.TransferType;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class InitProcessesService {

    ResultFileLogger fileLogger = new ResultFileLogger(log);

    @Autowired
    ProcessService processService;

    @Autowired
    AssignmentService assignmentService;

    @Autowired
    RoleFinder roleFinder;

    @Autowired
    ActivityService activityService;

    @Autowired
    SubstitutionService substitutionService;

    @Autowired
    QueryExecutor queryExecutor;

    public void importProcesses(Collection<File> files) {
        importProcesses(files, null);
    }

    public void importProcesses(Collection<File> files, org.apache.log4j.Logger taskLog) {
        files.forEach(file -> {
            try (final BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                final List<InitProcessDto> processesToImport = Deserializer.getList(reader, InitProcessDto.class);

                createProcesses(processesToImport);

                fileLogger.addSuccess(file.getName());
            } catch (Throwable e) {
                log.error(e.toString());
                e.printStackTrace();
                fileLogger.addFailure(file.getName());
            }
        });

        fileLogger.logResults();
        if (taskLog != null) {
            fileLogger.logTaskResults(taskLog);
        }
    }

    /**
     * One definition object is reused for all copies of an entry, so every process of that entry
     * gets the same package, process definition, creator admin and variables.
     */
    private void createProcesses(List<InitProcessDto> processesToImport) {
        for (InitProcessDto createProcessData : processesToImport) {
            ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
            definition.setPackageId(createProcessData.getPackageId());
            definition.setProcessDefId(createProcessData.getProcessDefId());
            definition.setCreator("admin");
            Map<String, Object> variables = createProcessData.getVariables();
            if (variables != null) {
                definition.setVariables(variables);
            }
            // The count is unboxed on every check. A null numberOfProcesses therefore throws
            // before any process of the entry is created, and zero creates none.
            for (int i = 0; i < createProcessData.getNumberOfProcesses(); i++) {
                CreateProcessResult processResult = processService.createProcessWithResult(definition);

                handleAssignments(definition, processResult, createProcessData.getAssignToUsers());
                // AFTER ASSIGNEES ARE ASSIGNED!!!
                handleActivitiesToChange(processResult.getProcessId(), createProcessData.getActivitiesToChange());
            }

        }
    }

    /**
     * Assigns the activity from the creation result to every listed login. For each login it also
     * assigns that login's substitutes, looked up for this process type and for the role found
     * from the activity's definition. It returns at once for a null or empty list.
     */
    private void handleAssignments(ProcessBuilderDefinition definition, CreateProcessResult processResult,
                                   List<String> newUsers) {
        if (newUsers == null || newUsers.isEmpty()) return;

        Activity activity = activityService.getActivity(processResult.getProcessId(), processResult.getActivityId());
        Role role = roleFinder.findByActivity(definition.getPackageId(), definition.getProcessDefId(),
                activity.getActivityDefinitionId());

        newUsers.forEach(newUserLogin -> {
            try {
                // A failed assignment is only printed, and the login's substitutes are still
                // handled.
                assignmentService.assignActivityToUser(processResult.getProcessId(), processResult.getActivityId(),
                        newUserLogin);
                log.info("Zadanie zostało przypisane do użytkownika: [{}]", newUserLogin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<User> substituteUsers = substitutionService.getSubstituteUsersForProcessType(newUserLogin,
                    definition.getProcessDefId(), role);
            for (User substitute : substituteUsers) {
                String substituteUser = substitute.getUserName();
                // A substitute is skipped only when listed as a user, not when already assigned.
                // With users [a, b] both substituted by c, c is assigned twice, and two delegation
                // records are saved: a to c and b to c.
                if (!newUsers.contains(substituteUser)) {
                    try {
                        assignmentService.assignActivityToUser(processResult.getProcessId(), processResult.getActivityId(),
                                substituteUser);
                    } catch (Exception e) {
                        log.error(
                                "Błąd podczas przypisywania zadania " + processResult.getActivityId() + " do użytkownika "
                                        + substituteUser, e.getMessage());
                    }
                    // The delegation record is saved after the try, whether or not the assignment
                    // above succeeded.
                    queryExecutor.save(new DelegatedActivity(processResult.getActivityId(), newUserLogin,
                            substituteUser, TransferType.SUBSTITUTION));
                    log.info("Zadanie zostało przypisane również do zastępcy użytkownika: [{}]", substituteUser);
                }
            }
        });
    }

    /**
     * Loads the process's open activities once. Each requested change is applied to every open
     * activity whose definition id contains the requested id as a substring, so approve matches
     * both approve and approve_final. The list is not reloaded between changes, so a later change
     * can still reach an activity an earlier one has already changed.
     */
    private void handleActivitiesToChange(String processId, List<ActivityToChangeDto> activitiesToChange) {
        if (activitiesToChange == null || activitiesToChange.isEmpty()) return;

        List<Activity> openActivities = activityService.getOpenActivitiesForProcess(processId);

        activitiesToChange.forEach(activityToChangeDto -> {
            openActivities.stream()
                    .filter(activity -> activity.getActivityDefinitionId()
                            .contains(activityToChangeDto.getActivityDefId()))
                    .forEach(activity -> {
                        changeActivity(activity.getProcessId(), activity.getActivityId(), activityToChangeDto);
                    });
        });
    }

    /**
     * A null operation makes the switch throw a NullPointerException. SUSPEND catches only an
     * already-completed activity and ACCEPT catches any exception, while failures from ABORT or
     * TERMINATE propagate and mark the whole file failed.
     */
    private void changeActivity(String processId, String activityId, ActivityToChangeDto activityToChangeDto) {
        switch (activityToChangeDto.getActivityOperation()) {
            case SUSPEND:
                try {
                    activityService.suspendActivity(activityId, processId);
                } catch (ActivityAlreadyCompletedException e) {
                    e.printStackTrace();
                }
                break;
            case ABORT:
                activityService.abort(processId, activityId);
                break;
            case TERMINATE:
                activityService.changeStateIfPossible(processId, activityId, ActivityState.TERMINATED);
                break;
            case ACCEPT:
                // The executor and action name come from the DTO, whose builder defaults are admin
                // and confirm.
                AcceptationDefinition acceptationDefinition = new AcceptationDefinition(processId, activityId,
                        activityToChangeDto.getExecutor(), activityToChangeDto.getActionName(), null,
                        true);
                try {
                    activityService.acceptActivity(acceptationDefinition);
                } catch (Exception e) {
                    log.error("Can not accept activity", e);
                }
                break;
            // Reached only by operation values beyond the four handled above.
            default:
                throw new IllegalStateException("Unexpected value: " + activityToChangeDto.getActivityOperation());
        }
    }
}
