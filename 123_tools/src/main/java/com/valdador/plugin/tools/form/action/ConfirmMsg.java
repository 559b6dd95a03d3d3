/*
 * Describes a confirmation-message form action to the builder it receives. It sets an id,
 * localization keys for name and description, an icon, the tools category, the button and variable
 * destinations, and five parameters. The class holds no logic beyond this declaration; its script
 * path is given in @ActionsScript.
 */
package com.valdador.plugin.tools.form.action;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/tools-confirm-msg.js")
public class ConfirmMsg {

	@Define
	public void action(ActionDefinitionBuilder action) {
      // Each parameter() opens a nested builder that create() closes, handing back the action
      // builder so the chain continues. The ids msg-title, msg-txt, veriable-to-set,
      // postive-answer and negative-answer must be used exactly as written by anything that reads
      // them by id. Each name and description key embeds its id under
      // action.tools.confirm-msg.param. Four parameters are STRING and veriable-to-set is
      // VARIABLE. None calls optional() or defaultValue().
      action.
		id("tools.confirm-msg")
		.name("action.tools.confirm-msg.name")
		.description("action.tools.confirm-msg.desc")
		.icon(SilkIconPack.COMMENTS)
		.category(Categories.TOOLS)
		.destination(
	            ActionDestination.button(true),
	            ActionDestination.variable())
		.parameter()
			.id("msg-title")
			.name("action.tools.confirm-msg.param.msg-title.name")
			.description("action.tools.confirm-msg.param.msg-title.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("msg-txt")
			.name("action.tools.confirm-msg.param.msg-txt.name")
			.description("action.tools.confirm-msg.param.msg-txt.desc")
			.type(Types.STRING)
			.create()
        .parameter()
            .id("veriable-to-set")
            .name("action.tools.confirm-msg.param.veriable-to-set.name")
            .description("action.tools.confirm-msg.param.veriable-to-set.desc")
            .type(Types.VARIABLE)
            .create()
        .parameter()
            .id("postive-answer")
            .name("action.tools.confirm-msg.param.postive-answer.name")
            .description("action.tools.confirm-msg.param.postive-answer.desc")
            .type(Types.STRING)
            .create()
        .parameter()
          .id("negative-answer")
          .name("action.tools.confirm-msg.param.negative-answer.name")
          .description("action.tools.confirm-msg.param.negative-answer.desc")
          .type(Types.STRING)
          .create();
	}
}
