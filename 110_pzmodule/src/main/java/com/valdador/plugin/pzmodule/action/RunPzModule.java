/*
 * Declares the run-pz-module action for the PZ module category and links it to its script
 * resource. It is offered from two destinations, a button and a dtButton, and takes a
 * configurationId string, two optional string arrays and a saveForm flag. The builder chain in
 * action() is the whole of the code; it holds no logic of its own.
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
@ActionsScript("action/run-pz-module.js")
public class RunPzModule {

    @Define
    public void action(ActionDefinitionBuilder action) {
        action
            .id("run-pz-module")
            .name("pzmodule.action.run-pz-module.name")
            .description("pzmodule.action.run-pz-module.description")
            .icon(SilkIconPack.APPLICATION_SIDE_BOXES)
            .category(ActionCategory.PZ_MODULE)
            .destination(
                ActionDestination.button(true),
                ActionDestination.dtButton()
            )
            .parameter()
                .id("configurationId")
                .name("pzmodule.action.run-pz-module.configuration-id.name")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("extraParamsNames")
                .name("pzmodule.action.run-pz-module.extra-params-names.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("extraParamsValues")
                .name("pzmodule.action.run-pz-module.extra-params-values.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("saveForm")
                .name("pzmodule.action.run-pz-module.save-form.name")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .create()
        ;
    }
}
