/*
 * Collects the email addresses of all users in the listed groups and writes them to one workflow
 * variable. execute looks up the users of each group and keeps the non-empty addresses in a set,
 * so a user who is in several groups is listed once. It then writes either an array or a
 * comma-separated string, depending on the kind of target variable. When no groups are given or no
 * addresses are found, the variable is left unchanged and addComment records the reason on the
 * current activity.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

@Application
public class GetEmailsForGroupElectroluxPlugin {
	public static Logger log = Logger.getLogger(GetEmailsForGroupElectroluxPlugin.class);
		
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	      builder
	      .id("get-emails-for-group-electrolux-automatictask-app")
	      .name("get-emails-for-group-electrolux-automatictask-app.name")
	      .description("get-emails-for-group-electrolux-automatictask-app.desc")
	      .category(Categories.PLUGIN_ELECTROLUX)
	      .icon(SilkIconPack.APPLICATION)

	      .parameter()
	      	.id("groups")
	      	.name("groups.name")
	      	.type(Types.STRING_ARRAY)
	      	.create()
	      	
	      .parameter()
	      	.id("emails")
	      	.name("emails.name")
	      	.type(Types.VARIABLE)
	      	.create();
	}

	public void execute(
			ApplicationContext applicationContext, 
			ActivityContextMap activityContext,
			@Param String[] groups,
			@Param Variable emails)
		throws Exception {

		// The HashSet drops duplicate addresses; its iteration order is unspecified, so the output
		// order can differ between runs.
		Set<String> userEmailSet = new HashSet<>();

		if(groups.length > 0) {
			
			for(String groupName : groups ) {
				UserFinder userFinder = FinderFactory.getUserFinder();
				List<User> users = userFinder.findByGroup(groupName);
	
				for(User user : users) {
					// Users whose email is null or empty are skipped, so a group that has only
					// such users counts as having no users.
					if(!StringUtils.isEmpty(user.getEmail()))
						userEmailSet.add(user.getEmail());
				}
			}
			if(userEmailSet.size() == 0 ) {				
				// The two comment texts differ only in singular or plural wording, for one group
				// versus several.
				if(groups.length == 1)
					addComment(applicationContext.getProcessId(), applicationContext.getActivityId(), "Pobranie adresów e-mail z wskazanych grup - brak użytkowników należących do wskazanej grupy.");
				else
					addComment(applicationContext.getProcessId(), applicationContext.getActivityId(), "Pobranie adresów e-mail z wskazanych grup - brak użytkowników należących do wskazanych grup.");
			}
			else {
				
				String valueToSet = "";
				// The array is sized to the set, so after the loop every slot holds one address.
				String[] valueToSetArray = new String[userEmailSet.size()];
				int i = 0;
				
				for(String email : userEmailSet) {
			    	// The variable is written after every address; the last write holds the
			    	// complete array or string, so two addresses A and B end as "A,B".
			    	if( emails.isArray() ) {
						valueToSetArray[i] = email;
						emails.setValue(valueToSetArray);
					}
					else {
						if(valueToSet.length() == 0 )
							valueToSet = email;
						else
							valueToSet = valueToSet + "," + email;
						emails.setValue(valueToSet);
					}
					i++;
				}
				
			}
		} else 
			addComment(applicationContext.getProcessId(), applicationContext.getActivityId(), "Pobranie adresów e-mail z wskazanych grup - brak wartości w parametrze: grupa.");
	}

	/**
	 * Builds a comment for the given process and activity, stamped with the current time in
	 * milliseconds and user "admin", and saves it through the comment service.
	 */
	private void addComment(String processId, String activityId, String commentText) {
		Date dDate = new Date();
		Long lTime = dDate.getTime();
		Comment comment = new Comment();
		comment.setProcessId(processId);
		comment.setActivityId(activityId);
		comment.setComment(commentText);
		comment.setTimestamp(lTime);
		comment.setUserId("admin");
		
		CommentService commentService = ServiceFactory.getCommentService();
		commentService.createComment(comment);
	}
}
