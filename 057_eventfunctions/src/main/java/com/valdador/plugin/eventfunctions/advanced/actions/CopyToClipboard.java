/*
 * Declares the "Copy to clipboard" event action in the ADVANCED category. It has one string
 * parameter, "value", and two named events, "success" and "failure". The calls go in a fixed
 * order: header first, then parameters, then events. The script is listed for the FORM and HISTORY
 * fragments.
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
@ActionsScript(value = "dist/advanced/actions/CopyToClipboard/action.js",
  fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class CopyToClipboard {

  // Shared by the header, parameter and event calls so they all belong to one action.
  private static final String EVENT_ACTION_ID = "eventFunctions.advanced.actions.CopyToClipboard";

  /**
   * New event action definition - Copy to clipboard.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void copyToClipboard(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.GLOBE, Categories.ADVANCED);
    // Passes false as the flag, the same as ConsoleLog's "message".
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "value", Types.STRING, false).create();

    // Unlike parameterBuilder, eventBuilder calls are not followed by create(). These two events
    // carry no EventParam arguments, so a handler learns only which of them fired.
    ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success");
    ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure");
  }
}
