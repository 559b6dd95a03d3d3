/*
 * Declares the "Insert HTML" event action in the ADVANCED category, with three string parameters:
 * "html", "elementId" and "location". It uses the single-value form of @ActionsScript with no
 * fragments list, and also names a pwe_dynamic_form.js script through @ComponentsFormScript.
 */
package com.valdador.plugin.eventfunctions.advanced.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/advanced/actions/InsertHTML/action.js")
@ComponentsFormScript("dist/advanced/actions/InsertHTML/pwe_dynamic_form.js")
public class InsertHTML {

  /**
   * Identifier shared by all three parameter calls.
   */
  private static final String EVENT_ACTION_ID = "eventfunctions.advanced.actions.InsertHTML";

  /**
   * New event action definition. - Insert HTML.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void insertHTML(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.PLUS_SYMBOL, Categories.ADVANCED);

    // The "html" and "location" parameters pass an explicit false flag.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "html", Types.STRING, false).create();
    // "elementId" uses the overload that has no boolean argument, unlike its two neighbours. It
    // therefore gets that overload's behaviour rather than an explicit false.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "elementId", Types.STRING).create();
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "location", Types.STRING, false).create();
  }
}
