/*
 * Defines a workflow application with one string parameter, comment-text. When it runs, it stores
 * that text as a comment on the current process activity. execute fills a Comment with the
 * activity and process ids from the application context, the current time in milliseconds and the
 * calling user's name, then passes it to the injected CommentService.
 */
package com.valdador.plugin.tools.process.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class AutoComment {

    public static Logger log = Logger.getLogger(AutoComment.class);

    /**
     * Injected by Spring; execute relies on it being set before any call.
     */
    @Autowired
    CommentService comentService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {

	builder.id("comment-process-app")
		.name("application.comment-process-app.name")
		.description("application.comment-process-app.desc")
		.category(new Category[] { Categories.TOOLS_FOR_PROCESS })

		.parameter()
		.id("comment-text")
		.name("application.comment-process-app.param.comment-text.name")
		.type(Types.STRING)
		.create();
    }

    public void execute(@Param("comment-text") String commentText, ApplicationContext appContext, UserInfo userInfo) {
	Comment coment = new Comment();
	coment.setComment(commentText);
	coment.setActivityId(appContext.getActivityId());
	coment.setProcessId(appContext.getProcessId());
	// Milliseconds since the epoch, taken from the server clock at execution time.
	coment.setTimestamp(new DateTime().getMillis());
	coment.setUserId(userInfo.getUserName());
	this.comentService.createComment(coment);
    }

}
