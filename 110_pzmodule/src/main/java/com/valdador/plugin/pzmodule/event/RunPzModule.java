/*
 * Declares the run-pz-module event action: its id, name and description keys, icon, category and
 * client script, plus the parameters it accepts.
 */
package com.valdador.plugin.pzmodule.event;

import com.valdador.plugin.pzmodule.event.category.EventCategory;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("event/run-pz-module.js")
public class RunPzModule {

    @SuppressWarnings("unchecked")
    @Define
    public void setVariables(EventActionDefinitionBuilder eventAction) {
        // configurationId is the only parameter that is neither optional nor defaulted. The two
        // string-array parameters are optional, and saveForm is false unless it is set.
        eventAction
                .id("run-pz-module")
                .name("pzmodule.event.run-pz-module.name")
                .description("pzmodule.event.run-pz-module.description")
                .icon(SilkIconPack.APPLICATION_SIDE_BOXES)
                .category(EventCategory.PZ_MODULE)
                .parameter()
                    .id("configurationId")
                    .name("pzmodule.event.run-pz-module.configuration-id.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("extraParamsNames")
                    .name("pzmodule.event.run-pz-module.extra-params-names.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("extraParamsValues")
                    .name("pzmodule.event.run-pz-module.extra-params-values.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("saveForm")
                    .name("pzmodule.event.run-pz-module.save-form.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create();
    }

}
