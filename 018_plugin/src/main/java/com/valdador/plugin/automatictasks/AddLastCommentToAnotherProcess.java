/*
 * Copies the newest comment of the current process onto opened tasks of other processes. execute
 * first picks the comment with the latest date. It then pairs variables_to_filter with
 * values_to_filter by position into an index filter and finds the processes of process_def_id that
 * match it. For each opened activity whose definition id equals task_id, it creates a new comment
 * with the same text and user id but the current time. definition declares the four parameters
 * that execute receives by name.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessFinder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class AddLastCommentToAnotherProcess {
	
	public static Logger log = Logger.getLogger(AddLastCommentToAnotherProcess.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("add-last-comment-to-another-process-app")
			.name("add-last-comment-to-another-process-app.name")
			.description("add-last-comment-to-another-process-app.desc")
			.category(Categories.CUSTOM_REKEEP)
			.icon(SilkIconPack.APPLICATION)
			.parameter()
				.id("process_def_id")
				.name("process_def_id.name")
				.type(Types.STRING)
				.create()
			.parameter()
			.id("task_id")
				.name("task_id.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("variables_to_filter")
				.name("variables_to_filter.name")
				.type(Types.STRING_ARRAY)
				.optional()
			.create()
			.parameter()
				.id("values_to_filter")
				.name("values_to_filter.name")
				.type(Types.STRING_ARRAY)
				.optional()
			.create();
	}
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String process_def_id, @Param String task_id, @Param String[] variables_to_filter, @Param String[] values_to_filter) throws Exception {
		ProcessFinder processFinder = FinderFactory.getProcessFinder();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		CommentService commentService = ServiceFactory.getCommentService();
		
		// These defaults remain only when the current process has no comments; in that case the
		// copies are still created and carry these values.
		String commentText = "";
		String commentUserId = "";
		
		Date commentDate = null;
		
		List<Comment> comments = commentService.getCommentsForProcess(applicationContext.getProcessId());
		
		for (Comment comment : comments) {
			Date dateToCompare = comment.getCommentDate();
			// The strict greater-than keeps the earlier-listed comment when dates are equal; e.g.
			// with dates 10:00, 12:00, 12:00 in that order, the first 12:00 comment wins.
			if ((commentDate == null) || (dateToCompare.compareTo(commentDate) > 0)) {
				commentDate = dateToCompare;
				commentText = comment.getComment();
				commentUserId = comment.getUserId();
			}
		}
		
		Map<String, Object> indexes = new HashMap<String, Object>();
		
		// The arrays are paired by index, so values_to_filter needs at least as many entries as
		// variables_to_filter and any extra values are ignored. A repeated variable name keeps
		// only its last value.
		for (int i = 0; i < variables_to_filter.length; i++) { 
			indexes.put(variables_to_filter[i], values_to_filter[i]);
		}
		
		List<com.valdador.pwfl.workflow.process.Process> processes = processFinder.findByIndexes(process_def_id, indexes);
		
		for (int j = 0; j < processes.size(); j++) {
		
			// Only activities that are still open in each matched process are considered, so
			// closed instances of task_id get no comment.
			List<Activity> activities = activityFinder.findOpenedActivities(processes.get(j).getProcessId());
			for (Activity activity : activities) {
				// compareTo returning zero means an exact, case-sensitive match of the activity
				// definition id against task_id.
				if (activity.getActivityDefinitionId().compareTo(task_id) == 0) {
					Date dDate = new Date();
					// The new comment is stamped with the moment of copying rather than the source
					// comment's date. Its activity id ties it to this particular opened task.
					Long lTime = dDate.getTime();
					Comment comment = new Comment();
					comment.setProcessId(activity.getProcessId());
					comment.setActivityId(activity.getActivityId());
					comment.setComment(commentText);
					comment.setTimestamp(lTime);
					comment.setUserId(commentUserId);
					commentService.createComment(comment);
				}
			}
		}
	
	}
	
}
