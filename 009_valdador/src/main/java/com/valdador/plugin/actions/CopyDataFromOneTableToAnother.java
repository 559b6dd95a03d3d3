/*
 * Declares the copy-data-from-one-table-to-another action for a data table button. It has two
 * integer parameters, id-table-number-from and id-table-number-to, and its behaviour is in the
 * script named by @ActionsScript.
 */
package com.valdador.plugin.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/copy_data_from_one_table_to_another.js")
public class CopyDataFromOneTableToAnother
{
    /**
     * dtButton is the only destination here, unlike every other action in the package. The from
     * parameter is declared before the to parameter, and each is closed by its own create().
     */
    @Define
    public void action(ActionDefinitionBuilder action)
    {
	action.id("copy-data-from-one-table-to-another")
		.name("action.copy-data-from-one-table-to-another.name")
		.description("action.copy-data-from-one-table-to-another.desc")
		.icon(SilkIconPack.PAGE_COPY)
		.category(Categories.CUSTOM_DRGERARD)
		.destination(ActionDestination.dtButton())		
		.parameter().id("id-table-number-from")
			.name("action.copy-data-from-one-table-to-another.id-table-number-from.name").type(Types.INTEGER).create()
		.parameter().id("id-table-number-to")
        	.name("action.copy-data-from-one-table-to-another.id-table-number-to.name").type(Types.INTEGER).create();
		
    }
}
