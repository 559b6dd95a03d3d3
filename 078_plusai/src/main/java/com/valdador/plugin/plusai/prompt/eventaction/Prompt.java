/*
 * Declares the definition of a prompt event action, with its client action script and
 * configuration form script linked through the class annotations. The single @Define method fills
 * the supplied EventActionDefinitionBuilder in one fluent chain. It sets identity and catalogue
 * data, then six input parameters, then a success event that carries a string model response and a
 * failure event that carries a string error message.
 */
package com.valdador.plugin.plusai.prompt.eventaction;

import com.valdador.plugin.plusai.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

/**
 * Both script paths sit under the same Prompt folder, so moving that folder means updating both
 * annotations together.
 */
@EventActions
@ActionsScript("/dist/eventactions/Prompt/action.js")
@ComponentsFormScript("/dist/eventactions/Prompt/pwe_dynamic_form.js")
public class Prompt {

    /**
     * Prefix for the parameters' label and description message keys. For example, configurationId
     * gets plusai.common.Prompt.param.configurationId.name, while the action and event keys in the
     * chain are written out in full under plusai.eventaction.Prompt.
     */
    private static final String COMPONENT_PREFIX = "plusai.common.Prompt";

    /**
     * Returns nothing, so the whole definition is whatever this chain sets on the builder passed
     * in.
     */
    @Define
    public void prompt(EventActionDefinitionBuilder eventAction) {
        // Each parameter block opens with parameter() and ends with create() before the next one
        // starts. Every parameter is a string except fileId, which is an integer array, and
        // jsonSchema is the only one marked optional.
        eventAction.id("plusai.eventaction.Prompt")
                .name("plusai.eventaction.Prompt.name")
                .description("plusai.eventaction.Prompt.desc")
                .icon(DivanteIcon.CPU)
                .category(Categories.PLUS_AI)
                .parameter()
                .id("configurationId")
                .name(COMPONENT_PREFIX.concat(".param.configurationId.name"))
                .description(COMPONENT_PREFIX.concat(".param.configurationId.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("systemMessage")
                .name(COMPONENT_PREFIX.concat(".param.systemMessage.name"))
                .description(COMPONENT_PREFIX.concat(".param.systemMessage.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("userMessage")
                .name(COMPONENT_PREFIX.concat(".param.userMessage.name"))
                .description(COMPONENT_PREFIX.concat(".param.userMessage.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("responseFormat")
                .name(COMPONENT_PREFIX.concat(".param.responseFormat.name"))
                .description(COMPONENT_PREFIX.concat(".param.responseFormat.desc"))
                .type(Types.STRING)
                .create()
                .parameter()
                .id("jsonSchema")
                .name(COMPONENT_PREFIX.concat(".param.jsonSchema.name"))
                .description(COMPONENT_PREFIX.concat(".param.jsonSchema.desc"))
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("fileId")
                .name(COMPONENT_PREFIX.concat(".param.fileId.name"))
                .description(COMPONENT_PREFIX.concat(".param.fileId.desc"))
                .type(Types.INTEGER_ARRAY)
                .create()
                .event("success").description("plusai.eventaction.Prompt.event.success.desc")
                .property("aIModelResponse")
                .name("plusai.eventaction.Prompt.event.success.property.aIModelResponse.name")
                .description("plusai.eventaction.Prompt.event.success.property.aIModelResponse.desc")
                .type(Types.STRING)
                .event("failure").description("plusai.eventaction.Prompt.event.failure.desc")
                .property("errorMessage")
                .name("plusai.eventaction.Prompt.event.failure.property.errorMessage.name")
                .description("plusai.eventaction.Prompt.event.failure.property.errorMessage.desc")
                .type(Types.STRING);
    }
}
