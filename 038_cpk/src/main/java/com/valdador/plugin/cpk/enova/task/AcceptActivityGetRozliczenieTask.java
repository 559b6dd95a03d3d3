/*
 * Scheduled task that accepts workflow activities once the Enova web service reports their
 * settlement. It finds the open activities of one activity definition in one process definition
 * and reads a cost-document ID from each activity's context. It calls GetRozliczenie for that ID
 * and accepts the activity only when the response description matches the success text. Before
 * accepting, it can copy the settlement date into a second context variable, so the date is saved
 * with the acceptance. Each activity is handled on its own: a failure is logged and counted, and
 * the run returns a tab-separated tally of accepted, failed and skipped activities.
 */
package com.valdador.plugin.cpk.enova.task;

import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto.GetResultRozliczenie;
import com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto.GetRozliczenieParams;
import com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto.RozliczenieDTO;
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
public class AcceptActivityGetRozliczenieTask {

	private static final Logger log = LoggerFactory.getLogger(AcceptActivityGetRozliczenieTask.class);

	@Autowired
	private EnovaService enovaService;

	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private ActivityService activityService;

	/**
	 * Success is decided by an exact string match on the response description, so any other
	 * wording, even a whitespace difference, is counted as an error.
	 */
	private static final String SUCCESS_MSG = "Poprawnie odczytano rozliczenie.";

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// The parameters action and variableDataPlatnosci are marked optional. When action is
		// blank, acceptance runs with a null action, and when variableDataPlatnosci is blank, no
		// date is written to the context.
		builder.id("enova.acceptance.rozliczenie.task").name("AcceptActivityGetRozliczenieTask")
				.description("Akceptacja zadania po odpowiedzi  z metody GetRozliczenie").parameter().id("processDefId")
				.name("ProcessDefId").type(Types.STRING).create().parameter().id("activityDefId")
				.name("activityDefId").type(Types.STRING).create().parameter().id("action")
				.name("Akcja akceptacyjna formularz").optional().type(Types.STRING).create().parameter()
				.id("variableID").name("Identyfikator zmiennej ID dokumentu kosztowego").type(Types.STRING).create()
				.parameter().id("variableDataPlatnosci").name("Identyfikator zmiennej Data Płatnosci")
				.type(Types.STRING).optional().create().parameter().id("configId").name("enova.param.configId.name")
				.description("enova.param.configId.desc").type(Types.STRING).create();
	}

	public String execute(@Param String processDefId, @Param String activityDefId, // parameters
			@Param String action, @Param String variableID, @Param String variableDataPlatnosci, @Param String configId,
			ScheduledTaskInstanceInfo scheduledTaskInfo, // injected parameters
			CancelationHandler cancelationHandler, // injected cancellation
													// handler
			org.apache.log4j.Logger taskLog) {

		taskLog.debug("Run: " + scheduledTaskInfo.getName());
		taskLog.debug("Param procesDefId: " + processDefId);
		taskLog.debug("Param activityDefId " + activityDefId);
		taskLog.debug("Param action " + action);
		taskLog.debug("Param ID varId" + variableID);
		taskLog.debug("Param Data Płatności varId" + variableDataPlatnosci);

		// The activity list is read once at the start of the run, so an activity that opens later
		// is picked up by a later run.
		List<Activity> activities = getOpenActivities(processDefId, activityDefId);
		taskLog.debug("Found : " + activities.size() + " open activities");

		int acceptanceCount = 0;
		int errorCount = 0;

		for (Activity activity : activities) {
			Map<String, Object> context = activityService.getActivityContext(activity.getProcessId(),
					activity.getActivityId());
			// When the ID variable is absent, the value is an empty string, so the activity skips
			// the call entirely and is tallied as Skip, not as an error.
			Object valueIDK = context.getOrDefault(variableID, "");

			taskLog.debug("ID value: " + valueIDK.toString());

			if (StringUtils.isNotBlank(valueIDK.toString())) {
				try {

					GetRozliczenieParams param = new GetRozliczenieParams();
					// The trimmed text must be an integer: " 123 " becomes 123, while "12a" throws
					// NumberFormatException, which the catch below counts as an error.
					param.setID(Integer.valueOf(valueIDK.toString().trim()));

					// The configuration is selected again before every call, on the same injected
					// service that serves the whole run.
					enovaService.setConfiguration(configId);

					GetResultRozliczenie result = enovaService.getRozliczenieMethods(param);
					// The response is logged before the success check, so failed responses also
					// leave their raw log and errors in the task log.
					logResult(taskLog, result);

					if (result.getDescription().equals(SUCCESS_MSG)) {
						taskLog.debug(result.getData());
						String dataPlatnosci = result.getData().getDataRozliczenia();
						if (StringUtils.isNotBlank(variableDataPlatnosci)) {
							// The date text goes through Joda's ISO parser and its time part is
							// dropped before it is formatted as year-month-day. Text that cannot
							// be parsed throws, so the activity is counted as an error and is not
							// accepted.
							LocalDate localDate = DateTime.parse(dataPlatnosci).toLocalDate();
							context.put(variableDataPlatnosci, localDate.toString("yyyy-MM-dd"));
						}

						taskLog.debug("Try acceptance " + activity.getActivityId());
						// The context map passed here is the one changed above, which is how the
						// settlement date reaches the accepted activity.
						acceptActivity(action, activity, context);
						acceptanceCount++;
					} else {

						List<com.valdador.plugin.cpk.enova.webservice.engine.Error> errors = result.getErrors();
						if (errors != null && !errors.isEmpty()) {
							taskLog.debug("ERRORS: ");
							for (com.valdador.plugin.cpk.enova.webservice.engine.Error error : errors) {
								taskLog.debug(error);
							}
						}
						errorCount++;

					}

				} catch (Exception e) {
					// This catch covers ID parsing, the service call, date parsing and acceptance.
					// The loop then continues with the next activity.
					log.error("Error accepting activity with ID: " + activity.getActivityId(), e);
					taskLog.debug("Error: " + e.getMessage());
					errorCount++;
				}
			}

		}
		return summarize(acceptanceCount, errorCount, activities.size());
	}

	private void logResult(org.apache.log4j.Logger taskLog, GetResultRozliczenie result) {
		taskLog.debug("WebService EnovaResponse:\n" + result.getLog());
		RozliczenieDTO rozliczenieDto = result.getData();
		taskLog.debug(rozliczenieDto.toString());

		List<com.valdador.plugin.cpk.enova.webservice.engine.Error> errors = result.getErrors();
		if (errors != null && !errors.isEmpty()) {
			taskLog.debug("ERRORS: ");
			for (com.valdador.plugin.cpk.enova.webservice.engine.Error error : errors) {
				taskLog.debug(error);
			}
		}
	}

	/**
	 * A blank action becomes null, and ownership is ignored so that the configured user can accept
	 * activities assigned to someone else. The activity's context, possibly with the added date,
	 * is sent along with the acceptance.
	 */
	private void acceptActivity(String action, Activity activity, Map<String, Object> context) {
		AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(),
				getUserName(), StringUtils.isBlank(action) ? null : action);
		acceptation.setIgnoreOwnerShip(true);
		acceptation.setContextMap(context);
		activityService.acceptActivity(acceptation);

	}

	/**
	 * The user comes from the BUFOR_USERNAME system parameter. A blank or unset value falls back
	 * to "admin".
	 */
	private String getUserName() {
		String userName = SystemProperties.getString(DefinedSystemParameter.BUFOR_USERNAME);
		if (StringUtils.isBlank(userName)) {
			return "admin";
		} else {
			return userName;
		}
	}

	/**
	 * The criteria join the process, its definition and the activity state, and filter by both
	 * definition ids. Any state whose name starts with "open" matches.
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
	 * Skip is derived as size minus errors minus successes, which covers the activities with a
	 * blank ID. For example, 10 activities with 6 accepted and 1 error give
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
