/*
 * Declares the "Show comment area" event action in the COMMENTS category, using the SHOW icon and
 * a single boolean parameter, "setFocus". Its script is listed for the FORM and HISTORY fragments.
 */
package com.valdador.plugin.eventfunctions.comment.actions;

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
@ActionsScript(value = "dist/comment/actions/ShowCommentArea/action.js",
  fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class ShowCommentArea {

  // Identifier shared by the header and the parameter call.
  private static final String EVENT_ACTION_ID = "eventfunctions.comment.actions.ShowCommentArea";

  /**
   * New event action definition - Show comment area.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void showCommentArea(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.COMMENTS);
    // This is the only BOOLEAN parameter in these classes. It passes false as the flag, and no
    // events are declared after it.
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "setFocus", Types.BOOLEAN, false).create();
  }
}
