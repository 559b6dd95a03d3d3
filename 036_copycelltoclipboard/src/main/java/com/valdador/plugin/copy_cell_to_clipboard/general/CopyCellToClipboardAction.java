/*
 * Declares a form action that the framework finds through its annotations, with client-side
 * behaviour in the named script. The define method sets the action's id, translatable name and
 * description keys, icon, a single TABLE category and a variable-set destination. It then declares
 * one boolean parameter.
 */
package com.valdador.plugin.copy_cell_to_clipboard.general;

import com.valdador.plugin.copy_cell_to_clipboard.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("resources/actions/copy-cell-to-clipboard.js")
public class CopyCellToClipboardAction {

    @Define
	public void action(ActionDefinitionBuilder action) {
        action.id("copy-cell-to-clipboard-action")
        	  .name("action.copy.cell.name")
        	  .description("action.copy.cell.desc")
        	  .icon(SilkIconPack.APPLICATION_FORM)
        	  .category(new Category[] { Categories.TABLE })
        	  .destination(ActionDestination.variableSet())
        	  .parameter().id("cell")
                .name("action.copy.cell.row.name")
                .description("action.copy.cell.row.desc")
                .type(Types.BOOLEAN)
                .create();
    }
}
