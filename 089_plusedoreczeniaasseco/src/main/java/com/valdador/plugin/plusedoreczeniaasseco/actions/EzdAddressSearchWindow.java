/*
 * Declares a form event action, filed under the plugin's category with a search icon, whose
 * behaviour in the form is supplied by the two JavaScript files named in the annotations. The Java
 * side only describes the action's id, texts and three parameters: the configuration id to use, an
 * array of variables and an array of string values.
 */
package com.valdador.plugin.plusedoreczeniaasseco.actions;

import com.valdador.plugin.plusedoreczeniaasseco.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/plusedoreczeniaasseco/actions/EzdAddressSearchWindow/action.js")
@ComponentsFormScript("dist/plusedoreczeniaasseco/actions/EzdAddressSearchWindow/pwe_dynamic_form.js")
public class EzdAddressSearchWindow {

    @Define
    public void action(EventActionDefinitionBuilder eventAction) {
        // Each parameter() ... create() block adds one parameter, in order pcmConfigId (a single
        // string), variableToSet (an array of variables) and valueToSet (an array of strings).
        eventAction
            .id("plusedoreczeniaasseco.actions.EzdAddressSearchWindow")
            .name("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.name")
            .description("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.desc")
            .icon(DivanteIcon.SEARCH)
            .category(Categories.PLUS_E_DORECZENIA_ASSECO)

            .parameter()
                .id("pcmConfigId")
                .name("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.param.pcmConfigId.name")
                .description("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.param.pcmConfigId.desc")
                .type(Types.STRING)
            .create()

            .parameter()
                .id("variableToSet")
                .name("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.param.variableToSet.name")
                .description("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.param.variableToSet.desc")
                .type(Types.VARIABLE_ARRAY)
            .create()

            .parameter()
                .id("valueToSet")
                .name("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.param.valueToSet.name")
                .description("plusedoreczeniaasseco.actions.EzdAddressSearchWindow.param.valueToSet.desc")
                .type(Types.STRING_ARRAY)
            .create();
    }
}
