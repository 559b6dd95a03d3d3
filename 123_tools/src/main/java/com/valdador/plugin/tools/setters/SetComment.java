/*
 * Registers a variable setter that stores a process comment, combining the text from the single
 * comment-text parameter with the current activity, process and user and handing the result to the
 * comment service.
 */
package com.valdador.plugin.tools.setters;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@VariableSetter
public class SetComment {
	public static Logger log = Logger.getLogger(SetComment.class);

	@Autowired
	CommentService commentService;

	@Define
	public void definition(VariableSetterDefinitionBuilder builder) {
		builder.id("set-comment").name("setter.set-comment.name").category(new Category[] { Categories.TOOLS})
				.icon(SilkIconPack.COMMENT).parameter().id("comment-text").name("setter.set-comment.param.comment-text.name")
				.type(Types.STRING).create();
	}

	/**
	 * The acceptance context and user info are supplied by the workflow alongside the declared
	 * parameter, and setUserId receives the user name.
	 */
	public void set(@Param(value = "comment-text") String commentText, AcceptanceContext ac, UserInfo ui) {

		Comment coment = new Comment();
		coment.setComment(commentText);
		coment.setActivityId(ac.getActivityId());
		coment.setProcessId(ac.getProcessId());
		// The timestamp is the current time in epoch milliseconds at the moment the setter runs.
		coment.setTimestamp(new DateTime().getMillis());
		coment.setUserId(ui.getUserName());

		commentService.createComment(coment);

	}
}
