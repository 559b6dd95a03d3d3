/*
 * Declares the "Show Drawing Window" event action in the ADVANCED category. It has five
 * parameters, each given a trailing value, and two events that carry data: "success" carries a
 * string "base64" and "failure" a string "errorMessage". The outcome of the action therefore
 * reaches the form through these event parameters. The method is named action, unlike the method
 * names in the other classes.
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
@ActionsScript("dist/advanced/actions/ShowDrawingWindow/action.js")
@ComponentsFormScript("dist/advanced/actions/ShowDrawingWindow/pwe_dynamic_form.js")
public class ShowDrawingWindow {

  /**
   * Identifier passed to every parameter and event call in the method.
   */
  private static final String EVENT_ACTION_ID = "eventfunctions.advanced.actions.ShowDrawingWindow";

  /**
   * New event action definition - Show Drawing Window.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void action(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.DOCUMENT, Categories.ADVANCED);

    // The width and height are strings with a "px" suffix ("600px", "300px"), not numbers. All
    // five parameters use the longer overload, with two booleans (true, false) before the trailing
    // value.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "windowWidth", Types.STRING, true, false, "600px").create();
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "windowHeight", Types.STRING, true, false, "300px").create();
    // lineWidth is the only INTEGER parameter here, so its trailing value is the int 5, not a
    // string.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "lineWidth", Types.INTEGER, true, false, 5).create();
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "strokeStyle", Types.STRING, true, false, "black").create();
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "exportFormat", Types.STRING, true, false, "PDF").create();

    // The events are declared after all the parameters. Each one attaches a single EventParam,
    // built from a name, a type and a boolean, in that argument order.
    ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success", new ActionsUtil.EventParam("base64", Types.STRING, true));
    ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure", new ActionsUtil.EventParam("errorMessage", Types.STRING, true));
  }
}
