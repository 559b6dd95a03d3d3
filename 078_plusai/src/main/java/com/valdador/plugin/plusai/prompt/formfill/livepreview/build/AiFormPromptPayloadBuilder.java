/*
 * Turns a FormFillExecutionInput into the system message, user message, structured-output JSON
 * schema and server-side tool list that make up one form-fill AI request. Both public entry points
 * funnel into assemblePayload. buildPayload produces only the model-language messages.
 * buildPreviewPayload also builds user-locale copies for display and keeps the model copies in
 * separate fields. The system message is composed from localized fragments picked by search mode
 * and tools mode, and the user message is delegated to AiFormUserMessageBuilder. toExecutionInput
 * converts a UI preview request into the same input type, so preview and execution share this
 * path.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.build;

import com.valdador.plugin.plusai.PlusAiI18n;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptPreviewRequest;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.preview.PreviewVariableFactory;
import com.valdador.plugin.plusai.prompt.formfill.schema.JsonSchemaBuilder;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinition;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinitionFactory;
import com.valdador.plugin.plusai.tools.dto.ToolPreviewLine;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.plugin.plusai.tools.service.PromptToolCatalogService;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Shared backend prompt assembler for {@code AI_FORM} runtime and live preview.
 */
@Component
public class AiFormPromptPayloadBuilder {

    /**
     * Builds the prompt body from append variables, rules and DB-match context. It is called once
     * per payload, or twice when display copies are needed.
     */
    @Autowired
    private AiFormUserMessageBuilder userMessageBuilder;

    @Autowired
    private JsonSchemaBuilder jsonSchemaBuilder;

    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    /**
     * Assembles the canonical prompt payload used by execution and live preview.
     *
     * @param input normalized execution / preview input
     * @return assembled prompt payload and selected tool metadata
     */
    public FormFillPromptPreviewResponse buildPayload(FormFillExecutionInput input) {
        // Derives the schema fields from the input's target variables. Use the two-argument
        // overload when the caller already has the definitions.
        return buildPayload(input, TargetFieldDefinitionFactory.build(input.getTargetVariables()));
    }

    /**
     * Assembles the runtime / execution prompt payload using model messages only.
     *
     * @param input            normalized execution input
     * @param fieldDefinitions target field definitions used for the JSON schema
     * @return assembled prompt payload and selected tool metadata
     */
    public FormFillPromptPreviewResponse buildPayload(
            FormFillExecutionInput input,
            List<TargetFieldDefinition> fieldDefinitions) {
        // Passing false keeps the display and model messages identical, so the response's model
        // fields hold the same strings the constructor copied.
        return assemblePayload(input, fieldDefinitions, false);
    }

    /**
     * Assembles the live-preview prompt payload.
     * Display fields use the user locale messages; model fields keep the messages sent to the LLM.
     *
     * @param input normalized preview input
     * @return assembled prompt payload with display messages and model copies
     */
    public FormFillPromptPreviewResponse buildPreviewPayload(FormFillExecutionInput input) {
        List<TargetFieldDefinition> fieldDefinitions =
                TargetFieldDefinitionFactory.build(input.getTargetVariables());
        return assemblePayload(input, fieldDefinitions, true);
    }

    private FormFillPromptPreviewResponse assemblePayload(
            FormFillExecutionInput input,
            List<TargetFieldDefinition> fieldDefinitions,
            boolean includeDisplayLocale) {
        // Schema and tool list do not depend on locale, so they are built once and shared by the
        // display and model views. Tools are listed for the SERVER execution side.
        String jsonSchemaPayload = jsonSchemaBuilder.buildStructuredOutputString(fieldDefinitions);
        List<ToolPreviewLine> tools = promptToolCatalogService.listToolsForPreview(
                input.getPromptToolsMode(), input.getPromptToolIds(), PromptToolExecutionSide.SERVER);

        // Model messages always use the non-user-locale texts. The display copies, which mean a
        // second user-message build including the rules lookup and the DB-match section, are built
        // only when includeDisplayLocale is true.
        String modelSystemMessage = resolveSystemMessage(input.getSearchMode(), input.getPromptToolsMode(), false);
        String modelUserMessage = buildUserMessage(input, input.getDbMatchProcessLimit(), false);
        String displaySystemMessage = includeDisplayLocale
                ? resolveSystemMessage(input.getSearchMode(), input.getPromptToolsMode(), true)
                : modelSystemMessage;
        String displayUserMessage = includeDisplayLocale
                ? buildUserMessage(input, input.getDbMatchProcessLimit(), true)
                : modelUserMessage;

        // The constructor also copies the display strings into the model fields. In preview mode
        // those fields are then overwritten with the model-language strings, so
        // getProxySystemMessage and getProxyUserMessage return what the LLM receives.
        FormFillPromptPreviewResponse response = new FormFillPromptPreviewResponse(
                displaySystemMessage,
                displayUserMessage,
                jsonSchemaPayload,
                tools);
        if (includeDisplayLocale) {
            response.setModelSystemMessage(modelSystemMessage);
            response.setModelUserMessage(modelUserMessage);
        }
        return response;
    }

    /**
     * Passes a null prompt as an empty string and trims processDefId to null, so a blank id
     * reaches the DB-match builder as null.
     */
    private String buildUserMessage(
            FormFillExecutionInput input,
            int dbMatchProcessLimit,
            boolean userLocaleMessages) {
        return userMessageBuilder.build(
                StringUtils.defaultString(input.getPrompt()),
                input.getPromptAppendVariables(),
                input.getSearchMode(),
                input.getRuleGroupId(),
                input.getSimilarityVariables(),
                input.getTargetVariables(),
                StringUtils.trimToNull(input.getProcessDefId()),
                input.getCurrentProcessId(),
                dbMatchProcessLimit,
                input.getFoundProcessFieldsMode(),
                input.getFoundProcessFields(),
                userLocaleMessages);
    }

    /**
     * Builds the system message including optional tool-calling suffix.
     *
     * @param searchMode      selected search mode
     * @param promptToolsMode tool selection mode
     * @return final system message
     */
    private static String resolveSystemMessage(SearchMode searchMode, PromptToolsMode promptToolsMode,
            boolean userLocaleMessages) {
        // The message is the core fragment, then the search-mode context, then one suffix.
        // Example: DB_MATCH with tools mode NONE gives core + dbMatchContext + jsonOnlySuffix. Any
        // other tools mode, including null, takes toolsSuffix.
        String base = PlusAiI18n.message("plusai.formfill.system.core", userLocaleMessages)
                + resolveSystemMessageContext(searchMode, userLocaleMessages);
        if (promptToolsMode == PromptToolsMode.NONE) {
            return base + PlusAiI18n.message("plusai.formfill.system.jsonOnlySuffix", userLocaleMessages);
        }
        return base + PlusAiI18n.message("plusai.formfill.system.toolsSuffix", userLocaleMessages);
    }

    /**
     * @return search-mode specific instructions appended to the base data-flow system message
     */
    private static String resolveSystemMessageContext(SearchMode searchMode, boolean userLocaleMessages) {
        // Any mode other than DB_MATCH and RULES_AND_DB_MATCH falls to the rules context.
        // Switching on an enum requires a non-null mode.
        switch (searchMode) {
            case DB_MATCH:
                return PlusAiI18n.message("plusai.formfill.system.dbMatchContext", userLocaleMessages);
            case RULES_AND_DB_MATCH:
                return PlusAiI18n.message("plusai.formfill.system.rulesAndDbMatchContext", userLocaleMessages);
            default:
                return PlusAiI18n.message("plusai.formfill.system.rulesContext", userLocaleMessages);
        }
    }

    /**
     * Converts controller request to canonical execution input.
     *
     * @param request preview request payload from UI
     * @return normalized execution input
     */
    public FormFillExecutionInput toExecutionInput(FormFillPromptPreviewRequest request) {
        // Each string parameter is mapped through its enum's fromParam. currentProcessId is always
        // null for input built here, and processDefId is trimmed to null so blank values count as
        // absent.
        SearchMode mode = SearchMode.fromParam(request.getSearchMode());
        return FormFillExecutionInput.builder()
                .prompt(request.getPrompt())
                .searchMode(mode)
                .ruleGroupId(request.getRuleGroupId())
                .dbMatchProcessLimit(request.getDbMatchProcessLimit())
                .processDefId(StringUtils.trimToNull(request.getProcessDefId()))
                .currentProcessId(null)
                .foundProcessFieldsMode(FoundProcessFieldsMode.fromParam(request.getFoundProcessFieldsMode()))
                .targetVariables(PreviewVariableFactory.build(request.getTargetVariables()))
                .similarityVariables(PreviewVariableFactory.build(request.getSimilarityVariables()))
                .foundProcessFields(PreviewVariableFactory.build(request.getFoundProcessFields()))
                .promptAppendVariables(PreviewVariableFactory.build(request.getPromptAppendVariables()))
                .promptToolsMode(PromptToolsMode.fromParam(request.getPromptToolsMode()))
                .promptToolIds(toPromptToolIdsArray(request.getPromptToolIds()))
                .build();
    }

    private static String[] toPromptToolIdsArray(List<String> promptToolIds) {
        // A null or empty list becomes the shared empty array, so getPromptToolIds() is never null
        // for input built here.
        if (promptToolIds == null || promptToolIds.isEmpty()) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        return promptToolIds.toArray(new String[0]);
    }
}
