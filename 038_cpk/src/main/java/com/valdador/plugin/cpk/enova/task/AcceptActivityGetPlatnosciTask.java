/*
 * Scheduled job that accepts open workflow activities once the remote payments service, called
 * through enovaService, reports exactly one payment for the cost document ID held in each
 * activity's context. execute collects the open activities with getOpenActivities and calls the
 * service for each one. On a single result it copies the transaction code and payment date into
 * context variables, and acceptActivity then completes the activity. summarize turns the accepted
 * and error counters into the returned report, and the remainder counts as skipped.
 */
package com.valdador.plugin.cpk.enova.task;

import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.GetPlatnosciParams;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.GetResultPlatnosc;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.PlatnoscExp;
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
public class AcceptActivityGetPlatnosciTask {

	private static final Logger log = LoggerFactory.getLogger(AcceptActivityGetPlatnosciTask.class);
	@Autowired
	private EnovaService enovaService;
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private ActivityService activityService;

	/**
	 * Declares the parameters that execute receives under the same names. action and
	 * variableDataPlatnosci are optional, and this definition sets no cancelable() flag.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder
			.id("enova.acceptance.platnosci.task")
			.name("AcceptActivityGetPlatnosciTask")
			.description("Akceptacja zadania po odpowiedzi  z metody GetPlatnosci")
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
				.name("Identyfikator zmiennej ID dokumentu kosztowego")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("variableDataPlatnosci")
				.name("Identyfikator zmiennej Data Płatnosci")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("variableKodTransakcji")  //Kod transakcji
				.name("Identyfikator zmiennej Kod transakcji")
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
	 * Activities are processed one at a time. An exception from parsing, the service call or
	 * acceptance is caught for that activity alone, and the loop moves on to the next one.
	 */
	public String execute(
		@Param String processDefId,
		@Param String activityDefId,
		@Param String action,
		@Param String variableID,
		@Param String variableDataPlatnosci,
		@Param String variableKodTransakcji,
		@Param String configId,
		ScheduledTaskInstanceInfo scheduledTaskInfo,
		CancelationHandler cancelationHandler,
		org.apache.log4j.Logger taskLog
	) {
		taskLog.debug("Run: " + scheduledTaskInfo.getName());
		taskLog.debug("Param procesDefId: " + processDefId);
		taskLog.debug("Param activityDefId " + activityDefId);
		taskLog.debug("Param action " + action);
		taskLog.debug("Param ID varId" + variableID);
		taskLog.debug("Param Data Płatności varId" + variableDataPlatnosci);
		taskLog.debug("Param Kod transakcji varId" + variableKodTransakcji);
		List<Activity> activities = getOpenActivities(processDefId, activityDefId);
		taskLog.debug("Found : " + activities.size() + " open activities");

		int acceptanceCount = 0;
		int errorCount = 0;
		for (Activity activity : activities) {
			Map<String, Object> context = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
			// With no ID variable, the empty default fails the blank test, so the activity is
			// skipped without a service call.
			Object valueIDK = context.getOrDefault(variableID, "");
			taskLog.debug("ID value: " + valueIDK.toString());
			if (StringUtils.isNotBlank(valueIDK.toString())) {
				try {
					GetPlatnosciParams param = new GetPlatnosciParams();
					// The trimmed text must be a plain integer, so "17 " yields 17. Anything else
					// throws and reaches the catch as an error.
					param.setID(Integer.valueOf(valueIDK.toString().trim()));
					// The configuration named by configId is set before every service call.
					enovaService.setConfiguration(configId);
					GetResultPlatnosc result = enovaService.getPlatnosci(param);
					logResult(taskLog, result);
					// Only a successful response with exactly one payment leads to acceptance.
					// That single element supplies both copied values.
					if (result.getSuccess() && (result.getData().size() == 1)) {
						for (PlatnoscExp platnoscExp : result.getData()) {
							taskLog.debug(platnoscExp.toString());
						}
						String dataPlatnosci = result.getData().get(0).getDataPlatnosci();
						String kodTransakcji = result.getData().get(0).getKodTransakcji();

						// A blank target variable id means the value is not stored. Otherwise the
						// transaction code is copied exactly as returned.
						if (StringUtils.isNotBlank(variableKodTransakcji)) {
							context.put(variableKodTransakcji, kodTransakcji);
						}
						if (StringUtils.isNotBlank(variableDataPlatnosci)) {
							// The payment date text is read as an ISO date-time and kept only as
							// its date, in yyyy-MM-dd form. A parse failure ends this activity
							// before acceptance and counts as an error.
							LocalDate localDate = DateTime.parse(dataPlatnosci).toLocalDate();
							context.put(variableDataPlatnosci, localDate.toString("yyyy-MM-dd"));
						}
						taskLog.debug("Try acceptance " + activity.getActivityId());
						acceptActivity(action, activity, context);
						acceptanceCount++;
					} else {
						// A failed response is traced only to the task log, not the class logger.
						// It is the only counted error among the results that do not lead to
						// acceptance.
						if (!result.getSuccess()) {
							taskLog.debug("Error");
							errorCount++;
						} else if (result.getSuccess() && (result.getData().size() > 1)) {
							taskLog.debug("Skip. To many results.");
						} else {
							taskLog.debug("Skip. Empty response.");
						}
					}
				} catch (Exception e) {
					log.error("Error accepting activity with ID: " + activity.getActivityId(), e);
					taskLog.debug("Error: " + e.getMessage());
					errorCount++;
				}
			}
		}
		return summarize(acceptanceCount, errorCount, activities.size());
	}

	/**
	 * Traces the service's own log and then every returned payment record.
	 */
	private void logResult(org.apache.log4j.Logger taskLog, GetResultPlatnosc result)
	{
		taskLog.debug("WebService EnovaResponse:\n" + result.getLog());
		for(PlatnoscExp platnosci : result.getData())
			taskLog.debug(platnosci.toString());
	}



	/**
	 * Acceptance runs as the configured user with ownership ignored and carries the updated
	 * context. A blank action becomes null.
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
	 * Uses the BUFOR_USERNAME system parameter, or "admin" when that value is blank.
	 */
	private String getUserName() {
		String userName = SystemProperties.getString(DefinedSystemParameter.BUFOR_USERNAME);
		if (StringUtils.isBlank(userName)) {
			return "admin";
		}
		return userName;
	}

	/**
	 * Selects activities of the given process and activity definitions whose state name begins
	 * with "open". The process, its definition and the state are join-fetched in one query.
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
	 * Skip is size minus errors minus successes, so it also covers activities with no ID. For
	 * example, 4 activities with 2 accepted and 1 error give Skip 1/4.
	 */
	private String summarize(int success, int errors, int size) {
		StringBuilder sb = new StringBuilder();
		sb.append("Success\t").append(success).append("/").append(size).append("\t");
		sb.append("Error\t").append(errors).append("/").append(size).append("\t");
		sb.append("Skip\t").append(size-errors-success).append("/").append(size).append("\t");
		return sb.toString();
	}

}
