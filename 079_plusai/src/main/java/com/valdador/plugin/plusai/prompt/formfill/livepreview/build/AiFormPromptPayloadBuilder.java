/*
 * Builds the AI form-fill prompt payload, which holds the system message, the user message, the
 * structured-output JSON schema and the preview list of tools. Target variables become field
 * definitions, and the schema is built from those definitions. All three public payload methods
 * funnel into assemblePayload, which differs only by a flag. With the flag off, the displayed
 * messages are the model messages. With it on, the displayed messages are rendered in the user's
 * locale and the model versions go into separate fields. toExecutionInput turns a live-preview
 * request into the same FormFillExecutionInput those methods consume.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.build;

import com.valdador.plugin.plusai.prompt.formfill.FormFillI18n;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillToolPreviewLine;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptPreviewRequest;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.preview.PreviewVariableFactory;
import com.valdador.plugin.plusai.prompt.formfill.schema.JsonSchemaBuilder;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinition;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinitionFactory;
import com.valdador.plugin.plusai.prompt.service.PromptToolCatalogService;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sklada komplet payloadu promptu AI (system, user, schema) oraz liste narzedzi do podgladu.
 */
@Component
public class AiFormPromptPayloadBuilder {

    @Autowired
    private AiFormUserMessageBuilder userMessageBuilder;

    @Autowired
    private JsonSchemaBuilder jsonSchemaBuilder;

    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    /**
     * Derives field definitions from the input's target variables and delegates, so the schema
     * always matches the target variables.
     */
    public FormFillPromptPreviewResponse buildPayload(FormFillExecutionInput input) {
        List<TargetFieldDefinition> defs = TargetFieldDefinitionFactory.build(input.getTargetVariables());
        return buildPayload(input, defs);
    }

    /**
     * Overload for callers that already hold definitions; it builds a model-only payload with the
     * modelSystemMessage and modelUserMessage fields left unset.
     */
    public FormFillPromptPreviewResponse buildPayload(FormFillExecutionInput input, List<TargetFieldDefinition> defs) {
        return assemblePayload(input, defs, false);
    }

    /**
     * Payload do podgladu: system/user w jezyku konta, system/user dla modelu w {@code modelSystemMessage} / {@code modelUserMessage},
     * kompletna schema structured output.
     */
    public FormFillPromptPreviewResponse buildPreviewPayload(FormFillExecutionInput input) {
        List<TargetFieldDefinition> defs = TargetFieldDefinitionFactory.build(input.getTargetVariables());
        return assemblePayload(input, defs, true);
    }

    private FormFillPromptPreviewResponse assemblePayload(
            FormFillExecutionInput input,
            List<TargetFieldDefinition> defs,
            boolean userLocaleSystemMessage) {
        // Built once from the definitions; the schema does not depend on the locale flag, so
        // display and model share it.
        String schema = jsonSchemaBuilder.buildStructuredOutputString(defs);
        List<FormFillToolPreviewLine> tools = promptToolCatalogService.listToolsForPreview(
                input.getPromptToolsMode(), input.getPromptToolIds());
        // The model messages are always built with the locale flag false, whatever the caller
        // asked for.
        String modelSystem = resolveSystemMessage(input.getSearchMode(), input.getPromptToolsMode(), false);
        // getDbMatchProcessLimit is unboxed to the int parameter here, so the input must carry a
        // non-null limit.
        String modelUser = buildUserMessage(input, input.getDbMatchProcessLimit(), false);
        // With the flag off, the display strings reuse the model strings. With it on, the user
        // message is built a second time, so rules and the DB-match section are fetched again for
        // the localized copy.
        String displaySystem = userLocaleSystemMessage
                ? resolveSystemMessage(input.getSearchMode(), input.getPromptToolsMode(), true)
                : modelSystem;
        String displayUser = userLocaleSystemMessage
                ? buildUserMessage(input, input.getDbMatchProcessLimit().intValue(), true)
                : modelUser;
        FormFillPromptPreviewResponse out = new FormFillPromptPreviewResponse(displaySystem, displayUser, schema, tools);
        // The separate model fields are filled only in preview mode, so a plain payload's display
        // strings are exactly what the model receives.
        if (userLocaleSystemMessage) {
            out.setModelSystemMessage(modelSystem);
            out.setModelUserMessage(modelUser);
        }
        return out;
    }

    /**
     * Normalizes two inputs before delegating: a null prompt becomes an empty string, and a blank
     * processDefId becomes null.
     */
    private String buildUserMessage(FormFillExecutionInput input, int dbMatchProcessLimit, boolean userLocaleMessages) {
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
     * Tresc system message z uwzglednieniem kontekstu trybu wyszukiwania i trybu narzedzi, opcjonalnie w jezyku UI uzytkownika.
     */
    private static String resolveSystemMessage(
            SearchMode searchMode,
            PromptToolsMode promptToolsMode,
            boolean userLocaleMessages) {
        // Order is fixed: core text, then the search-mode context, then one suffix chosen by tools
        // mode.
        StringBuilder message = new StringBuilder();
        message.append(FormFillI18n.message("plusai.formfill.system.core", userLocaleMessages));
        message.append(resolveSystemMessageContext(searchMode, userLocaleMessages));
        // Only NONE gets the JSON-only suffix; every other tools mode gets the tools suffix.
        if (promptToolsMode == PromptToolsMode.NONE) {
            message.append(FormFillI18n.message("plusai.formfill.system.jsonOnlySuffix", userLocaleMessages));
        } else {
            message.append(FormFillI18n.message("plusai.formfill.system.toolsSuffix", userLocaleMessages));
        }
        return message.toString();
    }

    private static String resolveSystemMessageContext(SearchMode searchMode, boolean userLocaleMessages) {
        // searchMode must be non-null, because a switch on a null enum throws
        // NullPointerException.
        switch (searchMode) {
            case DB_MATCH:
                return FormFillI18n.message("plusai.formfill.system.dbMatchContext", userLocaleMessages);
            case RULES_AND_DB_MATCH:
                return FormFillI18n.message("plusai.formfill.system.rulesAndDbMatchContext", userLocaleMessages);
            // Covers every mode other than DB_MATCH and RULES_AND_DB_MATCH, which all receive the
            // rules context.
            default:
                return FormFillI18n.message("plusai.formfill.system.rulesContext", userLocaleMessages);
        }
    }

    public FormFillExecutionInput toExecutionInput(FormFillPromptPreviewRequest request) {
        // The request carries modes as strings; each fromParam converts one into its enum.
        SearchMode searchMode = SearchMode.fromParam(request.getSearchMode());
        return FormFillExecutionInput.builder()
                .prompt(request.getPrompt())
                .searchMode(searchMode)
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

    /**
     * Returns the shared empty array for a null or empty list, so promptToolIds is never null
     * downstream.
     */
    private static String[] toPromptToolIdsArray(java.util.List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        return ids.toArray(new String[0]);
    }
}
