/*
 * Declares the "Information logger" event action in the ADVANCED category, with two string
 * parameters, "level" and "message". Besides the action script, which is listed for the FORM and
 * HISTORY fragments, it names a second script through @ComponentsFormScript: pwe_dynamic_form.js,
 * in the same folder as action.js.
 */
package com.valdador.plugin.eventfunctions.advanced.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/advanced/actions/InformationLogger/action.js",
  fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
@ComponentsFormScript("dist/advanced/actions/InformationLogger/pwe_dynamic_form.js")
public class InformationLogger {

  // Used as the identifier for both parameters below.
  private static final String EVENT_ACTION_ID = "eventFunctions.advanced.actions.InformationLogger";

  /**
   * New event action definition - Information logger.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void informationLogger(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.GLOBE, Categories.ADVANCED);

    // Both parameters here pass true as the last flag, while ConsoleLog passes false for its own
    // "message" parameter. What the flag means is decided inside ActionsUtil, so flipping it
    // changes how that code treats the parameter.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "level", Types.STRING, true).create();
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "message", Types.STRING, true).create();
  }
}
