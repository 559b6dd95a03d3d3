/*
 * Scheduled job that finds open activities for one process and activity definition, reads a
 * booking ID from each activity's context, asks the remote accounting service for that booking
 * through enovaService, and accepts the activity when exactly one record comes back. definition
 * declares the parameters that execute receives. execute runs the loop and hands work to
 * getOpenActivities for the query, logResult for tracing, acceptActivity for completion and
 * summarize for the returned report. When a record is found, its posting number and payment date
 * can be copied into named context variables before acceptance. Each activity is handled on its
 * own, so one failure does not stop the others.
 */
package com.valdador.plugin.cpk.enova.task;

import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.accounting.dto.GetKsiegowanieParams;
import com.valdador.plugin.cpk.enova.webservice.accounting.dto.GetResultKsiegowanie;
import com.valdador.plugin.cpk.enova.webservice.accounting.dto.KsiegowanieExp;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class AcceptActivityGetKsiegowanieTask {
    private static final Logger log = LoggerFactory.getLogger(AcceptActivityGetKsiegowanieTask.class);

    @Autowired
    private EnovaService enovaService;
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ActivityService activityService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("enova.acceptance.ksiegowanie.task")
                .name("AcceptActivityGetKsiegowanieTask")
                .description("Akceptacja zadania po odpowiedzi z metody GetKsiegowanie")
                .cancelable()
                .parameter()
                .id("processDefId")
                .name("ProcessDefId")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("activityDefId")
                .name("activityDefId")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("action")
                .name("Akcja akceptacyjna formularz")
                .optional()
                .type(Types.STRING)
                .create()
                .parameter()
                .id("variableID")
                .name("Identyfikator zmiennej ID Księgowania")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("variableDataPlatnosci")
                .name("Identyfikator zmiennej Data Płatnosci")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("variableNumerKsiegowania")
                .name("Identyfikator zmiennej Numer Ksiegowania")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("configId")
                .name("enova.param.configId.name")
                .description("enova.param.configId.desc")
                .type(Types.STRING)
                .create()
        ;
    }

    /**
     * An activity counts as accepted only after acceptActivity returns. A failed service response,
     * or any exception raised while handling the activity, counts as an error. Everything else
     * counts as skipped in the summary, including activities with no ID.
     */
    public String execute(
            @Param String processDefId,
            @Param String activityDefId,
            @Param String action,
            @Param String variableID,
            @Param String variableDataPlatnosci,
            @Param String variableNumerKsiegowania,
            @Param String configId,
            ScheduledTaskInstanceInfo scheduledTaskInfo,
            CancelationHandler cancelationHandler,
            org.apache.log4j.Logger taskLog
    ) {
        taskLog.debug("Run: " + scheduledTaskInfo.getName());
        taskLog.debug("Param procesDefId: " + processDefId);
        taskLog.debug("Param activityDefId " + activityDefId);
        taskLog.debug("Param action " + action);
        taskLog.debug("Param ID Ksiegowania varId" + variableID);
        taskLog.debug("Param Data Płatności varId" + variableDataPlatnosci);
        taskLog.debug("Param Numer Ksiegowania varId" + variableNumerKsiegowania);
        // Only activities whose state name starts with "open" are returned. If none match, the
        // loop does nothing and every field of the summary reads 0/0.
        List<Activity> activities = getOpenActivities(processDefId, activityDefId);
        taskLog.debug("Found : " + activities.size() + " open activities");
        int acceptanceCount = 0;
        int errorCount = 0;
        for (Activity activity : activities) {
            Map<String, Object> context = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
            // A missing ID variable defaults to the empty string, so the blank check below skips
            // the activity without calling the service.
            Object valueIDKsiegowania = context.getOrDefault(variableID, "");
            taskLog.debug("ID Ksiegowania value: " + valueIDKsiegowania.toString());
            if (StringUtils.isNotBlank(valueIDKsiegowania.toString())) {
                try {
                    GetKsiegowanieParams param = new GetKsiegowanieParams();
                    // The context value is turned into text, trimmed and parsed as an integer: "
                    // 42 " becomes 42. A non-numeric value throws NumberFormatException, which the
                    // catch below counts as an error.
                    param.setID(Integer.valueOf(valueIDKsiegowania.toString().trim()));
                    // The configuration selected by configId is applied on every iteration, before
                    // the service call that relies on it.
                    enovaService.setConfiguration(configId);
                    GetResultKsiegowanie result = enovaService.getKsiegowanie(param);
                    logResult(taskLog, result);
                    // Exactly one returned record is required, so the booking it describes is
                    // unambiguous. Zero or several records leave the activity open.
                    if (result.getSuccess() && (result.getData().size() == 1)) {
                        String dataPlatnosci = result.getData().get(0).getDataPlatnosci();
                        String numerKsiegowania = result.getData().get(0).getNumerKsiegowania();
                        // Each target variable is written only when its parameter names one. A
                        // blank variable id leaves that value out of the context.
                        if (StringUtils.isNotBlank(variableNumerKsiegowania)) {
                            context.put(variableNumerKsiegowania, numerKsiegowania);
                        }
                        if (StringUtils.isNotBlank(variableDataPlatnosci)) {
                            // The returned payment date is parsed as an ISO date-time and reduced
                            // to its calendar date, then stored as yyyy-MM-dd text. If the text
                            // cannot be parsed, an exception is thrown, the activity is not
                            // accepted and it counts as an error.
                            org.joda.time.LocalDate localDate = DateTime.parse(dataPlatnosci).toLocalDate();
                            context.put(variableDataPlatnosci, localDate.toString("yyyy-MM-dd"));
                        }
                        taskLog.debug("Try acceptance " + activity.getActivityId());
                        // The context carrying the new values goes into the acceptance. The
                        // counter rises only if acceptActivity returns without throwing.
                        acceptActivity(action, activity, context);
                        acceptanceCount++;
                    } else {
                        // An unsuccessful response is the only result branch counted as an error,
                        // and it is reported to the class logger. The too-many and empty cases are
                        // only traced and become skips.
                        if (!result.getSuccess()) {
                            log.info("Web Service error:");
                            errorCount++;
                        } else if (result.getSuccess() && (result.getData().size() > 1)) {
                            taskLog.debug("Skip. To many results.");
                        } else {
                            taskLog.debug("Skip. Empty response.");
                        }
                    }
                } catch (Exception e) {
                    // The class logger gets the full stack trace; the task log gets only the
                    // message.
                    log.error("Error accepting activity with ID: " + activity.getActivityId(), e);
                    taskLog.debug("Error: " + e.getMessage());
                    errorCount++;
                }
            }
        }
        return summarize(acceptanceCount, errorCount, activities.size());
    }

    /**
     * Writes the service's raw log and each returned record to the task log, so a response can be
     * inspected even when the activity is skipped.
     */
    private void logResult(org.apache.log4j.Logger taskLog, GetResultKsiegowanie result) {
        taskLog.debug("WebService EnovaResponse:\n" + result.getLog());
        for (KsiegowanieExp zaksiegowanie : result.getData()) {
            taskLog.debug(zaksiegowanie.toString());
        }
    }

    /**
     * Accepts as the user given by getUserName, with ownership checks turned off so the task can
     * complete an activity assigned to someone else. A blank action is passed on as null.
     */
    private void acceptActivity(String action, Activity activity, Map<String, Object> context) {
        AcceptationDefinition acceptation = new AcceptationDefinition(
                activity.getProcessId(),
                activity.getActivityId(),
                getUserName(),
                (StringUtils.isBlank(action)) ? null : action
        );
        acceptation.setIgnoreOwnerShip(true);
        acceptation.setContextMap(context);
        activityService.acceptActivity(acceptation);
    }

    /**
     * Falls back to "admin" when the BUFOR_USERNAME system parameter is empty or unset.
     */
    private String getUserName() {
        String userName = SystemProperties.getString(DefinedSystemParameter.BUFOR_USERNAME);
        if (StringUtils.isBlank(userName)) {
            return "admin";
        }
        return userName;
    }

    /**
     * Builds a Hibernate criteria query on ActivityEntity joined to its process, process
     * definition and state. It filters on both definition ids and on a state name starting with
     * "open", and join-fetches those associations in the same query.
     */
    private List<Activity> getOpenActivities(String sProcessDefId, String sActivityDefId) {
        DetachedCriteria dc = DetachedCriteria.forClass(ActivityEntity.class);
        dc = dc.createAlias("process", "process");
        dc = dc.createAlias("process.processDefinition", "processDef");
        dc = dc.createAlias("activityState", "activityStateName");
        dc.setFetchMode("process", FetchMode.JOIN);
        dc.setFetchMode("activityState", FetchMode.JOIN);
        dc.setFetchMode("process.processDefinition", FetchMode.JOIN);
        dc.add(Restrictions.eq("processDef.processDefinitionId", sProcessDefId));
        dc.add(Restrictions.eq("activityDefinitionId", sActivityDefId));
        dc.add(Restrictions.like("activityStateName.name", "open%"));
        return activityFinder.findByCriteria(dc);
    }

    /**
     * Skips are derived, not counted. With 10 activities, 6 accepted and 1 error, the result is
     * "Success\t6/10\tError\t1/10\tSkip\t3/10\t".
     */
    private String summarize(int success, int errors, int size) {
        StringBuilder sb = new StringBuilder();
        sb.append("Success\t").append(success).append("/").append(size).append("\t");
        sb.append("Error\t").append(errors).append("/").append(size).append("\t");
        sb.append("Skip\t").append(size - errors - success).append("/").append(size).append("\t");
        return sb.toString();
    }
}
