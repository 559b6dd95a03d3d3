/*
 * Registers the delete-partial-attachment action in the PZ module category through the builder
 * handed to the @Define method, shown as a button, and attaches the named script resource to it.
 * The action declares one parameter, configurationId, a string.
 */
package com.valdador.plugin.pzmodule.action;

import com.valdador.plugin.pzmodule.action.category.ActionCategory;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("action/delete-partial-attachment.js")
public class DeletePartialAttachment {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // The chain is a single statement ending in a bare semicolon; parameter() opens a nested
        // definition that create() closes so the chain can go on, and configurationId carries no
        // optional() call.
        action
            .id("delete-partial-attachment")
            .name("pzmodule.action.delete-partial-attachment.name")
            .description("pzmodule.action.delete-partial-attachment.description")
            .icon(SilkIconPack.TABLE_ROW_DELETE)
            .category(ActionCategory.PZ_MODULE)
            .destination(ActionDestination.button(true))
            .parameter()
                .id("configurationId")
                .name("pzmodule.action.delete-partial-attachment.configuration-id.name")
                .type(Types.STRING)
                .create()
        ;
    }
}
