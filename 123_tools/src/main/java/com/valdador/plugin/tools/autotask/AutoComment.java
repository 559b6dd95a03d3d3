/*
 * Records a process comment when run inside an activity. The definition registers the text and
 * author parameters. execute builds a Comment bound to the current activity and process, stamps it
 * with the current time in epoch milliseconds and stores it through the comment service. The
 * author parameter defaults to ADMIN, and resolveCommentUsername turns it into the stored
 * username.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("scripts/dynamic-form-pwe/comment-process-app.js")
public class AutoComment {
	
	public static Logger log = Logger.getLogger(AutoComment.class);
	private static final String ADMIN_USERNAME = "admin";
	
	@Autowired
	CommentService commentService;
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
		.id("comment-process-app")
		.name("application.comment-process-app.name")
		.description("application.comment-process-app.desc")
		.category(Categories.TOOLS_FOR_PROCESS)
		.icon(SilkIconPack.COMMENT)
		.parameter()
			.id("comment-text")
			.name("application.comment-process-app.param.comment-text.name")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("comment-author")
			.name("application.comment-process-app.param.comment-author.name")
			.type(Types.STRING)
			.defaultValue(CommentAuthor.ADMIN.name())
			.create();
	}
	
	public void execute(@Param("comment-text") String commentText, 
						@Param("comment-author") String commentAuthor,
			ApplicationContext appContext){
		
		Comment comment = new Comment();
		comment.setComment(commentText);
		comment.setActivityId(appContext.getActivityId());
		comment.setProcessId(appContext.getProcessId());
		comment.setTimestamp(new DateTime().getMillis());
		// valueOf needs the exact enum name, ADMIN or USER; any other string makes it throw
		// IllegalArgumentException before the comment is created or stored.
		comment.setUserId(resolveCommentUsername(CommentAuthor.valueOf(commentAuthor)));
		
		commentService.createComment(comment);
	}

	private String resolveCommentUsername(CommentAuthor commentAuthor) {
		// USER gives the logged-in user's name only while a user context is active. With no active
		// context, or for ADMIN, the comment is credited to the fixed admin username, so a run
		// without a user still gets an author.
		if(UserContext.isActive() && CommentAuthor.USER.equals(commentAuthor)){
			return UserContext.current().getUser().getUserName();
		}else{
			return ADMIN_USERNAME;
		}
	}
	
	public enum CommentAuthor{
		ADMIN, USER
	}

}
