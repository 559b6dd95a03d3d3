/*
 * Registers a "Console log" event action with the workflow form framework. The framework passes a
 * definition builder to the @Define method, which adds the shared header under the ADVANCED
 * category and one string parameter named "message". This Java class only declares the action's
 * metadata; its behaviour is in the script named by @ActionsScript, which is listed for the FORM
 * and HISTORY fragments.
 */
package com.valdador.plugin.eventfunctions.advanced.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/advanced/actions/ConsoleLog/action.js",
  fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class ConsoleLog {

  // Passed to each ActionsUtil call below, so the header and the parameter refer to the same
  // action.
  private static final String EVENT_ACTION_ID = "eventFunctions.advanced.actions.ConsoleLog";

  /**
   * New event action definition - Console log.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void consoleLog(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.GLOBE, Categories.ADVANCED);
    // parameterBuilder returns a builder that is finished with create(). Every parameter call in
    // these classes follows this pattern.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "message", Types.STRING, false).create();
  }
}
