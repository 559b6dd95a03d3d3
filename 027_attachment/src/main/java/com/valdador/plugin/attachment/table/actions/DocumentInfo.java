/*
 * Defines a document-information action for a variable set as a declarative builder chain, with no
 * runtime logic in Java. The one script named on the class is registered for both the form and
 * history UI fragments.
 */
package com.valdador.plugin.attachment.table.actions;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

/**
 * The fragments array ties the single action script to both the FORM and the HISTORY UI fragment.
 */
@Actions
@ActionsScript(value = "scripts/actions/table-doc-info.js", fragments = { ActionUIFragment.FORM, ActionUIFragment.HISTORY })
public class DocumentInfo {

    // Both parameters are required VARIABLE references: columnRender and columnFileId. Their
    // message keys follow the pattern action.document-info.name.<id>.name and .desc, with an extra
    // name segment before the parameter id.
    @Define
    public void action(ActionDefinitionBuilder action) {
        //@formatter:off
		action
			.id("attachment.document-info.action")
			.name("action.document-info.name")
			.description("action.document-info.desc")
			.icon(SilkIconPack.INFORMATION)
			.category(Categories.ATTACHMENT)
			.destination(ActionDestination.variableSet())
			.parameter()
	            .id("columnRender")
                .name("action.document-info.name.columnRender.name")
                .description("action.document-info.name.columnRender.desc")
                .type(Types.VARIABLE)
                .create()
            .parameter()
                .id("columnFileId")
                .name("action.document-info.name.columnFileId.name")
                .description("action.document-info.name.columnFileId.desc")
                .type(Types.VARIABLE)
                .create();
		//@formatter:on
    }
}
