/*
 * Scheduled job that gives unassigned logistics tasks to the material planners found in the item
 * data. It loads the open "logistics" activities of "sub_logi" processes and the item table once.
 * It handles each task with no resource whose logistic_assignments is blank or contains "admin".
 * For such a task it matches every item number in new_item_no to a table row, and that row's
 * Planning Responsible Code to a user with the same number property. The matched users are written
 * into the context and the task is assigned to them. An item with no row leaves the task for a
 * later run. A code with no user skips the task until it is older than daysToClose days; after
 * that the task is rejected with comments on both processes.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Finds open logistics tasks with no assigned material planner and assigns
 * them to the planners found in the item data.
 */
@ScheduledTask
public class P0045PlannedTaskVerifyMaterialPlanner {

    public static Logger log = Logger.getLogger(P0045PlannedTaskVerifyMaterialPlanner.class);

    /**
     * Column names passed to importDataFromItemTable; they are added at the start of execute.
     */
    private static ArrayList<String> columns = new ArrayList<String>();

    /**
     * Separator between names in the joined user lists; it is the same ";" that splits
     * new_item_no.
     */
    private static String _separator = ";";

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("planned-task-verify-material-planner")
                .name("Weryfikacja planistow materialowych")
                .description("Weryfikacja planistow materialowych")
                .cancelable()
                .parameter()
                .id("xlsFilePath")
                .name("Sciezka pliku XLS")
                .description("Sciezka pliku XLS")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("daysToClose")
                .name("Liczba dni do zamkniecia zadania")
                .description("Liczba dni do zamkniecia zadania")
                .type(Types.INTEGER)
                .create();

    }

    /**
     * Any exception, even one raised for a single task, is caught at the end and ends the run.
     * Tasks after it wait for the next run.
     */
    public void execute(@Param(value = "xlsFilePath") String xlsFilePath,
            @Param(value = "daysToClose") int daysToClose) {
        try {
            log.debug("Starting verification of tasks with empty material planner...");
            // 1. find all open tasks for logistics activity
            ArrayList<Activity> allTasksToUpdate = new ArrayList<>();
            allTasksToUpdate = P0045Tools.findOpenActivitiesForId("sub_logi", "logistics");

            //helper variables
            ActivityService as = ServiceFactory.getActivityService();
            ActivityFinder af = FinderFactory.getActivityFinder();
            UserFinder uf = FinderFactory.getUserFinder();
            AssignmentService ass = SpringContext.getBean(AssignmentService.class);

            // 2. Import item data to match and check planning code
            columns.addAll(Arrays.asList(new String[]{"Item", "Description", "Item Sigs", "Item Signal", "Vendor", "Vendor name", "Lead Time", "Sourcing Responsible Code", "Sourcing Responsible Person", "Purchase Price", "Purchase Currency", "Planning Responsible Code", "Planning Responsible Name", "Stock", "Stock Value"}));
            // Each row maps a column name to its cell text. The rows are searched in memory for
            // every item of every task.
            ArrayList<Map<String, String>> data = P0045Tools.importDataFromItemTable(columns);
            log.debug("Rows imported:" + data.size());
            Map<String, Object> ctx = new HashMap<>();
            String assignments = "";
            String newPerson = "";
            String logisticsCode = "";
            String main_process_id = "";
            Map<String, String> returnedRecord = new HashMap<>();
            Date created = null;
            Date checkDate = null;
            Date today = new Date();
            //loop through all filtered open tasks of logistics
            log.debug("Tasks at logistics: " + allTasksToUpdate.size());
            activityLoop:
            for (Activity activity : allTasksToUpdate) {
                log.debug("Processing: " + activity.getActivityId());
                assignments = "";
                StringBuilder responsible_logistics = new StringBuilder();
                StringBuilder responsible_logistics_name = new StringBuilder();
                logisticsCode = "";
                created = activity.getCreatedTime();
                // checkDate is today minus daysToClose days, computed by substractDate.
                checkDate = substractDate(today, daysToClose);
                ctx = as.getActivityContext(activity.getProcessId(), activity.getActivityId());
                // main process receives the rejection comment
                main_process_id = (String) ctx.get("main_process_id");

                /* 3. Check who is currently assigned (only where is admin) */
                assignments = (String) ctx.get("logistic_assignments");
                log.debug(activity.getResourceId());
                log.debug(assignments);
                // Only tasks with no assigned resource, and whose logistic_assignments is empty or
                // still names admin, are handled; all others are left unchanged.
                if (StringUtils.isBlank(activity.getResourceId())
                        && (StringUtils.isBlank(assignments) || (assignments.contains("admin")))) {
                    log.debug("Checking items...");
                    // A missing new_item_no makes toString throw and ends the run. The parts are
                    // not trimmed, so "A1; B2" looks up " B2".
                    String[] new_item_no = ctx.get("new_item_no").toString().split(";");
                    // 4 - Check if there is planning code for item in the item data
                    for (String item : new_item_no) {
                        log.debug(item);
                        // The comparison ignores case and trims only the table cell, and the first
                        // matching row wins. A row whose Item cell is null makes trim throw.
                        returnedRecord = data.stream()
                                .filter(oneMap -> item.toLowerCase().equals(oneMap.get("Item").trim().toLowerCase()))
                                .findFirst()
                                .orElse(null);

                        if (returnedRecord != null && !returnedRecord.isEmpty()) {
                            // 4.a if item found take Planning Code
                            logisticsCode = returnedRecord.get("Planning Responsible Code");
                            if (StringUtils.isBlank(logisticsCode)) {
                                // A blank code is looked up as the number "X" rather than as
                                // blank, so it still goes through the user lookup and the skip or
                                // reject path below.
                                logisticsCode = "X";
                            }
                            // Find user by number (code)
                            User logisticsUser = uf.findOneByProperty("number", logisticsCode);
                            log.debug(logisticsUser);
                            if (logisticsUser != null) {
                                // add user to the list
                                responsible_logistics.append(logisticsUser.getUserName()).append(_separator);
                                responsible_logistics_name.append(logisticsUser.getFullName()).append(_separator);
                                // we look for another item if exits
                            } else {
                                // reject only once the task is older than daysToClose
                                if (checkDate.compareTo(created) < 0) {
                                    // skip this task for now
                                    continue activityLoop;
                                } else {
                                    //reject task
                                    log.debug("Check date true - rejecting item");
                                    ctx.put("akcja", "reject");
                                    String sError;
                                    sError = "Item " + item + " has been rejected due to lack of material planner.";
                                    List<Activity> wfActivities = af.findOpenedActivities(main_process_id);
                                    CommentService cs = ServiceFactory.getCommentService();
                                    //**************
                                    Date dDate = new Date();
                                    // Both comments use this one timestamp, so they carry the same
                                    // time.
                                    Long lTime = dDate.getTime();
                                    //adding comment to main process
                                    Comment comment = new Comment();
                                    comment.setProcessId(main_process_id);
                                    comment.setUserId("admin");
                                    comment.setComment(sError);
                                    comment.setTimestamp(lTime);
                                    // The main-process comment needs an activity id, so it is
                                    // written only when that process has an open activity, and it
                                    // goes on the first one. The subprocess comment is always
                                    // written.
                                    if (wfActivities.size() > 0) {
                                        comment.setActivityId(wfActivities.get(0).getActivityId());
                                        cs.createComment(comment);
                                    }
                                    //adding comment to subprocess with activity
                                    Comment commentSubProcess = new Comment();
                                    commentSubProcess.setProcessId(activity.getProcessId());
                                    commentSubProcess.setUserId("admin");
                                    commentSubProcess.setComment(sError);
                                    commentSubProcess.setTimestamp(lTime);
                                    commentSubProcess.setActivityId(activity.getActivityId());
                                    cs.createComment(commentSubProcess);
                                    P0045Tools.acceptActivity(activity.getProcessId(), activity.getActivityId(), ctx, "reject");
                                }
                            }
                        } else {
                            //If the item is not found do nothing - wait
                            continue activityLoop;
                        }
                    }
                    //If there is planning code for each item then we assign the task
                    //5 - Set new person based on the item data
                    ctx.put("responsible_logistics_login", P0045Tools.removeLastChar(responsible_logistics.toString()));
                    ctx.put("responsible_logistics", P0045Tools.removeLastChar(responsible_logistics_name.toString()));
                    log.debug("Change assignment");
                    // The whole joined login list is passed as the assignee, so a task whose items
                    // have several planners gets the full ";"-separated string.
                    ass.assignActivityToUser(activity.getProcessId(), activity.getActivityId(), P0045Tools.removeLastChar(responsible_logistics.toString()));
                    // Saved after the assignment call; this stores the new responsible_logistics
                    // values in the task context.
                    as.setActivityContext(activity.getProcessId(), activity.getActivityId(), ctx);
                }
            }
        } catch (Exception e) {
            log.error("Error when processing items...");
            log.error(e.getMessage(), e);
        }
    } //end of execute

    /**
     * Moves the date back by the given number of calendar days. Calendar handles month and year
     * boundaries, and a negative count moves the date forward.
     */
    private Date substractDate(Date date, int daysToSubstract) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, daysToSubstract * -1);
        Date date2 = cal.getTime();
        return date2;
    }

}
