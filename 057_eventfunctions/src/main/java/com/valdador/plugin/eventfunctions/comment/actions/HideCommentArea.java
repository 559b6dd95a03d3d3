/*
 * Declares the "Hide comment area" event action in the COMMENTS category. It has no parameters or
 * events, so its definition consists only of the shared header with the HIDE icon. Its script is
 * listed for the FORM and HISTORY fragments.
 */
package com.valdador.plugin.eventfunctions.comment.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/comment/actions/HideCommentArea/action.js",
  fragments = {ActionUIFragment.FORM, ActionUIFragment.HISTORY})
public class HideCommentArea {

  // Used only by the header call.
  private static final String EVENT_ACTION_ID = "eventfunctions.comment.actions.HideCommentArea";

  /**
   * New event action definition - Hide comment area.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void hideCommentArea(EventActionDefinitionBuilder eventAction) {
    // No parameterBuilder or eventBuilder call follows, so the action takes no configured input
    // and declares no outcome events.
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.HIDE, Categories.COMMENTS);
  }
}
