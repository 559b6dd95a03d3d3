/*
 * Runs one change-data wizard step against a running process instance. It loads the process
 * context and overwrites the variables named in the task definition, merging semicolon-separated
 * array values element by element. Inside a Shark transaction it then either pushes the new
 * context onto the open activities, or reopens the process, starts the configured activity and
 * accepts it with that context. After a successful change an optional comment is attached to the
 * started activity. The audit parameters report each changed variable as old -> new.
 */
package com.valdador.plugin.wizards.changedata;

import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.wizards.changedata.administration.assignment.Assignment;
import com.valdador.plugin.wizards.changedata.administration.assignment.AssignmentService;
import com.valdador.plugin.wizards.changedata.util.SpringUtil;
import com.valdador.plugin.wizards.execution.state.SimpleTaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState;
import com.valdador.plugin.wizards.execution.task.TaskContext;
import com.valdador.plugin.wizards.execution.task.WizardTask;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.transaction.SharkTransactionManager;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;
import com.valdador.pwfl.workflow.variable.Variable;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class ChangeDataTask implements WizardTask {

	private static final Logger log = LoggerFactory.getLogger(ChangeDataTask.class);

	/**
	 * Services are looked up when the task is constructed, so the Spring context and service
	 * factories must already be available at that point.
	 */
	private final ActivityService activityService = ServiceFactory.getActivityService();
	private final ProcessService processService = ServiceFactory.getProcessService();
	private final AssignmentService assignmentService = SpringUtil.getContext().getBean(AssignmentService.class);
	private final VariableFactory variableFactory = SpringUtil.getContext().getBean(VariableFactory.class);

	private final ChangeDataTaskDefinition definition;
	/**
	 * changeData replaces this with the loaded process context, and getAuditTaskParams reads it
	 * for the old values. Before execute runs it is empty, so every old value prints as null.
	 */
	private Map<String, Object> context = new HashMap<>();
	/**
	 * Set by changeData and read by addComment as the activity the comment is attached to.
	 */
	private String startedActivityId;
	
	/**
	 * An assignment with this acceptance button id updates the context of the open activities
	 * instead of starting a new activity, provided at least one activity is open.
	 */
	private final String defaultChangeDataButton = "pwfl_change_data_default_button";

	public ChangeDataTask(ChangeDataTaskDefinition definition) {
		this.definition = definition;
	}

	@Override
	public TaskExecutionState.TaskExecutionStatus execute(SimpleTaskExecutionState state, TaskContext taskContext) {
		if (definition.isToSkip()) {
			state.setMessage(definition.getMessage());
			return TaskExecutionState.TaskExecutionStatus.SKIPPED;
		}
		// The && short-circuits, so the comment is added only after changeData returns true;
		// addComment itself always returns true.
		return changeData(state, taskContext) && addComment(taskContext.getLoggedUsername())? TaskExecutionState.TaskExecutionStatus.EXECUTED
				: TaskExecutionState.TaskExecutionStatus.FAILED;
	}

	private boolean changeData(SimpleTaskExecutionState state, TaskContext taskContext) {
		context = processService.getProcessContext(definition.getProcessId());

		// The changed context is computed outside the transaction. An exception thrown while
		// merging values therefore propagates out of execute instead of producing FAILED.
		Map<String, Object> changedContext = getChangedContext(context);

		SharkTransactionManager mgr = TransactionManagerFactory.getSharkTransactionManager();
		TransactionTemplate tt = new TransactionTemplate(mgr);
		return tt.execute(new TransactionCallback<Boolean>() {

			@Override
			public Boolean doInTransaction(TransactionStatus status) {
				try {
					Assignment assignment = assignmentService.getAssignment(definition.getProcessDefId(),
							definition.getActivityDefId());
					// If no assignment exists for the process and activity definition ids, the
					// step fails with a localized message naming both ids.
					if (assignment == null) {
						state.setMessage(definition.getPlugin().getMessage(
								"changedata.execution.noassignmenterror", 
								new Object[] {definition.getProcessDefId(), definition.getActivityDefId()}
						));
						return false;
					}

					ActivityFinder activityFinder = FinderFactory.getActivityFinder();
					List<Activity> openActivities = activityFinder.findOpenedActivities(definition.getProcessId());
					// In-place path: with the default button and at least one open activity, no
					// activity is started. The started id is taken from the context's ActivityId
					// entry, which addComment then uses.
					if(defaultChangeDataButton.equals(assignment.getAcceptanceButtonId()) && CollectionUtils.isNotEmpty(openActivities)) {
						changeContextOpenActivities(changedContext, openActivities);
						startedActivityId = (String) changedContext.get("ActivityId");
						return true;
					}
					
					SharkTransaction st = mgr.getSharkTransaction();
					ExecutionAdministration ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
					// Administrator credentials come from the Shark properties with double quotes
					// stripped; the connection is bound to the current Shark transaction.
					String admin = Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
					String password = Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");
					ea.connect(st, admin, password, "KlientTestowy", null);
					WfProcess wfProcess = SharkFunctions.GetWfProcess(ea, definition.getProcessId());

					ProcessState processState = ProcessState.getState(wfProcess.state(st));
					boolean isOpen = ProcessState.isOpen(processState);

					if (!isOpen) {
						wfProcess.reopen(st);
					}
					
					// If a last activity exists, the new activity is started as following it;
					// otherwise it is started with no predecessor.
					Activity lastActivity = activityFinder.findLastActivity(definition.getProcessId());
					if (lastActivity != null) {
						WfActivity lastWfActivity = ea.getActivity(st, lastActivity.getProcessId(), lastActivity.getActivityId());
						startedActivityId = ea.startActivityFrom(st, definition.getProcessId(), null,
								definition.getActivityDefId(), taskContext.getLoggedUsername(), new WfActivity[]{ lastWfActivity });						
					} else {
						startedActivityId = ea.startActivity(st, definition.getProcessId(), null, definition.getActivityDefId(),
								taskContext.getLoggedUsername());						
					}
					
					
					// A null id is treated as the activity already being started, and the step
					// aborts through the catch below, which returns false.
					if (startedActivityId == null) {
						throw new ChangeDataException("Activity " + definition.getActivityDefId() + " is already started - can't " +
								"start it twice. To create more than one activity of the same type, the activity definition must include " +
								"the option allowing creation of parallel activities."
								);
					}

					String actionName = assignment.getAcceptanceButtonId();
					
					// Accepts the new activity using the assignment's button as the action and the
					// changed context as its data. Ownership checks are turned off for this
					// acceptance.
					AcceptationDefinition acceptationDefinition = new AcceptationDefinition(definition.getProcessId(),
							startedActivityId, taskContext.getLoggedUsername(), actionName, changedContext);
					acceptationDefinition.setIgnoreOwnerShip(true);
					activityService.acceptActivity(acceptationDefinition);
					// Activities that were open before the new one started also receive the
					// changed context.
					changeContextOpenActivities(changedContext, openActivities);
					return true;
				} catch (Exception e) {
					log.error("Error occurred while opening activity {} in process {}", definition.getActivityDefId(),
							definition.getProcessId(), e);
					return false;
				}
			}
		});
	}

	/**
	 * Copies the whole context and replaces only keys present in the context, the change data and
	 * the created variables; change-data keys missing from the context are ignored. Array
	 * variables are merged by changeArrayVariable and all others are replaced outright. For
	 * example, context {amount=10, tags=a;b} with change {amount=20} yields {amount=20, tags=a;b}.
	 */
	private Map<String, Object> getChangedContext(Map<String, Object> context) {
		Map<String, Variable> variables = variableFactory.createVariables(definition.getProcessId(),
				context.get("ActivityId").toString(), context, true);
		Map<String, Object> changeData = definition.getData();
		Map<String, Object> changedContext = new HashMap<>(context);

		context.forEach((key, contextVariable) -> {

			if (changeData.containsKey(key) && variables.containsKey(key)) {
				Variable variable = variables.get(key);
				Object changeVariable = changeData.get(key);
				if (variable != null && variable.isArray()) {
					contextVariable = changeArrayVariable(variable, changeVariable.toString(), contextVariable);
				} else {
					contextVariable = changeVariable;
				}
			}
			changedContext.put(key, contextVariable);
		});

		return changedContext;
	}

	/**
	 * Merges semicolon-separated values; split with -1 keeps trailing empty elements. A single
	 * change value fills every slot: 5 over 1;2;3 gives 5;5;5. A shorter list repeats cyclically,
	 * and a blank element keeps the old one: 7;;9 over 1;2;3;4 gives 7;2;9;7. A longer list keeps
	 * its extra elements: for an integer array, 0;5;6 over 1;2 gives 1;5;6, because zero keeps the
	 * old value. Finally the <empty> marker is stripped out, leaving an empty element.
	 */
	private Object changeArrayVariable(Variable variable, String updatedVariable, Object contextVariable) {
		String[] oldVariables = contextVariable.toString().split(";", -1);
		String[] changeDataVariables = updatedVariable.split(";", -1);
		if (changeDataVariables.length == 1
				&& shouldChangeArrayValue(updatedVariable, variable)) {
			contextVariable = String.join(";", Collections.nCopies(oldVariables.length, updatedVariable));
		} else if (changeDataVariables.length > 1 && changeDataVariables.length <= oldVariables.length) {
			for (int i = 0; i < oldVariables.length; i++) {
				String changeDataVariable = changeDataVariables[i % changeDataVariables.length];
				if (shouldChangeArrayValue(changeDataVariable, variable)) {
					oldVariables[i] = changeDataVariable;
				}
			}
			contextVariable = String.join(";", oldVariables);
		} else if (changeDataVariables.length > oldVariables.length) {
			for (int i = 0; i < changeDataVariables.length; i++) {
				String changeDataVariable = changeDataVariables[i];
				if (i < oldVariables.length && !shouldChangeArrayValue(changeDataVariable, variable)) {
					changeDataVariables[i] = oldVariables[i];
				}
			}
			contextVariable = String.join(";", changeDataVariables);
		}

		return contextVariable.toString().replace("<empty>", "");
	}

	/**
	 * Blank values never overwrite. For integer and float arrays zero does not overwrite either,
	 * and a non-numeric value makes Double.valueOf throw NumberFormatException. Any other
	 * non-blank value overwrites.
	 */
	private boolean shouldChangeArrayValue(String changeValue, Variable variable) {
		if (StringUtils.isBlank(changeValue)) {
			return false;
		}
		if (variable.getType() != Types.INTEGER_ARRAY
				&& variable.getType() != Types.FLOAT_ARRAY) {
			return true;
		}
		return Double.valueOf(changeValue) != 0;
	}

	/**
	 * Writes the same full context map to each given activity of the process.
	 */
	private void changeContextOpenActivities(Map<String, Object> context, List<Activity> openActivities) {
		openActivities
		.forEach(
				openActivity ->
				activityService.setActivityContext(definition.getProcessId(), openActivity.getActivityId(), context));
	}
	
	/**
	 * Does nothing when no comment is configured. Otherwise it stores the comment for
	 * startedActivityId with the current time in milliseconds.
	 */
	private boolean addComment(String currentUsername) {
		if (StringUtils.isEmpty(definition.getComment())) {
			return true;
		}
		
		Comment newComment = new Comment();
		newComment.setProcessId(definition.getProcessId());
		newComment.setActivityId(startedActivityId);
		newComment.setUserId(currentUsername);
		newComment.setComment(definition.getComment());
		newComment.setTimestamp(new Date().getTime());
		
		ServiceFactory.getCommentService().createComment(newComment, false);
		return true;
	}

	@Override
	public String getTaskId() {
		return definition.getProcessId();
	}

	@Override
	public Map<String, Object> getAuditTaskParams() {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("changedata_processId", definition.getProcessId());
		params.putAll(changedContextVariables());
		return params;
	}

	/**
	 * Produces one entry per change-data key in the form old -> new. For example, amount with
	 * context value 10 and change value 20 gives "10 -> 20"; a key missing from the context prints
	 * null as its old value.
	 */
	private Map<String, Object> changedContextVariables() {
		Map<String, Object> changedVariables = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : definition.getData().entrySet()) {
			String key = entry.getKey();
			changedVariables.put(key, context.get(key) + " -> " + entry.getValue());
		}
		return changedVariables;
	}
}
