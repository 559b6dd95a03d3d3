/*
 * Declares the "Add comment" event action in the COMMENTS category, with one string parameter,
 * "comment", and the events "success" and "failure". It uses @ActionsScript without a fragments
 * list.
 */
package com.valdador.plugin.eventfunctions.comment.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/comment/actions/AddComment/action.js")
public class AddComment {

  /**
   * Identifier shared by the header, parameter and event calls below.
   */
  private static final String EVENT_ACTION_ID = "eventfunctions.comment.actions.AddComment";

  /**
   * New event action definition - Add comment.
   *
   * @param eventAction Event action definition builder {@link EventActionDefinitionBuilder}
   */
  @Define
  public void addComment(EventActionDefinitionBuilder eventAction) {
    ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.PLUS_SYMBOL, Categories.COMMENTS);
    // Passes false as the flag, like CopyToClipboard's "value".
    ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "comment", Types.STRING, false).create();

    // Neither event passes an EventParam, so handlers receive only which outcome occurred.
    ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "success");
    ActionsUtil.eventBuilder(eventAction, EVENT_ACTION_ID, "failure");
  }
}
