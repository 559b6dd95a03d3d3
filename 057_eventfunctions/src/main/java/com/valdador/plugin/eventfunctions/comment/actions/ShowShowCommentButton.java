/*
 * Declares the "Show show comment button" event action in the COMMENTS category. It adds only the
 * shared header with the SHOW icon, and its @ActionsScript has no fragments list.
 */
package com.valdador.plugin.eventfunctions.comment.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/comment/actions/ShowShowCommentButton/action.js")
public class ShowShowCommentButton {

  /**
   * Used only by the header call.
   */
  private static final String EVENT_ACTION_ID = "eventfunctions.comment.actions.ShowShowCommentButton";

  /**
   * New event action definition - Show show comment button.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void showShowCommentButton(EventActionDefinitionBuilder eventAction) {
    // The header is the whole definition, with no parameters and no events.
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.COMMENTS);
  }
}
