/*
 * Describes a form action to the builder it receives: a required task id, a required variable to
 * hold a login, and an optional variable array. The action can be attached to a button or a
 * variable.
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
@ActionsScript("scripts/actions/get-last-executor-task-action.js")
public class GetLastExecutorTask {
  
  @Define
  public void action(ActionDefinitionBuilder action) {
    // button() is called without an argument, unlike the button(true) and button(false) calls in
    // other actions. Parameters set only name keys, with no description(). The documentation link
    // is passed with its braced placeholder as literal text.
    action
      .id("get-last-executor-task-action")
      .name("action.get-last-executor-task.name")
      .description("action.get-last-executor-task.desc")
      .icon(SilkIconPack.INFORMATION)
      .category(Categories.TOOLS)
      .destination(
          ActionDestination.button(),
          ActionDestination.variable())
      .documentationLink("https://help.example/{PROPROFS_LANGUAGE}login-of-the-last-user-who-performed-the-task")
      .parameter()
        .id("task-id")
        .name("action.get-last-executor-task.param.task-id.name")
        .type(Types.STRING)
        .create()
      .parameter()
        .id("var-to-save-login")
        .name("action.get-last-executor-task.param.var-to-save-login.name")
        .type(Types.VARIABLE)
        .create()
      .parameter()
        .id("vars-param")
        .name("action.get-last-executor-task.param.vars-param.name")
        .type(Types.VARIABLE_ARRAY)
        .optional()
        .create();
  }
}
