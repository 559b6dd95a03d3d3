/*
 * Accepts open workflow activities automatically on behalf of a configured user. execute fetches
 * the open activities with the given activity definition id. For each one whose process belongs to
 * the given process definition, it accepts the activity with the given action and records a
 * comment. An error on one activity is caught and logged, so the remaining activities still run,
 * and progress is reported as a fraction of the activities found.
 */
package com.valdador.plugin.client.scheduledtasks;

import com.valdador.plugin.client.common.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class WaitingForSADAcceptTask {

	/**
	 * Class logger for diagnostic detail; the logger passed into execute receives the per-run
	 * messages.
	 */
	private Logger log = Logger.getLogger(WaitingForSADAcceptTask.class);

	@Autowired
	private ActivityFinder activityFinder;

	@Autowired
	private ActivityService activityService;
	
	@Autowired
	private ProcessService processService;
	
	@Autowired
	private CommentService commentService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("waiting-for-sad-scheduled-task-id")
                .name("waiting-for-sad.name")
                .description("waiting-for-sad.desc")
                .category(new Category[]{Categories.INVOICES})
                .cancelable()
                    .parameter()
                    .id("processDefId")
                    .name("waiting-for-sad.processDefId.name")
                    .type(Types.STRING)
                    .create()
                	.parameter()
                	.id("acitivityDefId")
                	.name("waiting-for-sad.acitivityDefId.name")
                	.type(Types.STRING)
                	.create()
                .parameter()
                	.id("actionId")
                	.name("waiting-for-sad.actionId.name")
                	.type(Types.STRING)
                	.create();
        
    }

    public void execute(@Param String processDefId, @Param String acitivityDefId, @Param String actionId, CancelationHandler cancelationHandler, Logger logger, ProgressHolder progressHolder) throws Exception {
    	progressHolder.setProgress(0.0);
    	// 1. Wybierz wszystie aktywnosci o danym identyfikatorze
    	int activitiesCounter = 0;
    	List<Activity> foundOpenedActivities = findOpenActivityByActivityDefId(acitivityDefId);
    	for (Activity activity : foundOpenedActivities) {
    		// Cancellation is checked before each activity. Once it is set, each remaining
    		// activity only logs a cancel message, and progress is no longer updated.
    		if(!cancelationHandler.isCanceled()) {
    			// 1a. Dla kazdego zadania sprawdz rodzaj procesu
    			com.valdador.pwfl.workflow.process.Process process = processService.getProcess(activity.getProcessId(), new String[]{"processDefinition"});
    			String foundProcessDefId = process.getProcessDefinition().getProcessDefinitionId();
    			log.debug("foundProcessDefId: " + foundProcessDefId);
    			// Activities belonging to other process definitions are skipped but still advance
    			// the progress counter.
    			if(StringUtils.equals(processDefId, foundProcessDefId)) {
    				logger.debug("Przetwarzanie zadania dla procesu " + process.getName());
    				// The configured user both accepts the activity and signs the comment.
    				String userName = SystemProperties.getString("Bufor.username");
					log.debug("userName: " + userName);
					try {
						logger.debug("Akceptacja zadania " + activity.getActivityId());
						AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), userName, actionId);
						// Ownership is ignored so the configured user can accept activities
						// assigned to others. Validators still run and can reject the acceptance
						// by throwing.
						acceptation.setIgnoreOwnerShip(true);
						acceptation.setIgnoreValidators(false);
						activityService.acceptActivity(acceptation);
						logger.debug("Zaakceptowano");
						// Reached only when acceptActivity did not throw, so a comment records
						// each successful automatic acceptance.
						Comment comment = new Comment();
						comment.setActivityId(activity.getActivityId());
						comment.setProcessId(activity.getProcessId());
						comment.setUserId(userName);
						comment.setTimestamp(DateTime.now().getMillis());
						comment.setComment("Zadanie zostało zaakceptowane automatycznie przez użytkownika " + userName);
						commentService.createComment(comment);
					} catch (Exception e) {
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						// A validation rejection is recognised by a validationErrors block in the
						// stack trace text. For a trace containing validationErrors {amount
						// missing}, the extracted text is amount missing, which is logged as a
						// non-acceptance. Any other failure is logged as an error with its stack
						// trace.
						String validationException = StringUtils.substringBetween(sw.toString(), "validationErrors {", "}");
						if(validationException != null) {
							logger.debug("Zadanie nie zostało zaakceptowane: " + validationException);
						} else {
							log.error(e.getMessage(), e);
							logger.debug("Błąd akceptacji zadania " + e.getMessage());
						}
					}
    			}
    			// The counter is read before incrementing, so with four activities the reported
    			// values are 0.0, 0.25, 0.5 and 0.75. The final 1.0 is set after the loop, which
    			// also covers an empty list, where no division by a zero size takes place.
    			progressHolder.setProgress((double) activitiesCounter++ / foundOpenedActivities.size());
    		} else {
    			logger.debug("Anulowano");
    		}
    	}
    	progressHolder.setProgress(1.0);
    }
    
	/**
	 * Filters by definition id in the query and by open state in memory, returning a new list that
	 * is empty when nothing matches.
	 */
	private List<Activity> findOpenActivityByActivityDefId(String activityDefId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Activity.class);
		dc.add(Restrictions.eq("activityDefinitionId", activityDefId));
		List<Activity> activityList = activityFinder.findByCriteria(dc);
		List<Activity> result = new ArrayList<>();
		for (Activity activity : activityList) {
			if (activity.isOpen()) {
				result.add(activity);
			}
		}

		return result;
	}
}
