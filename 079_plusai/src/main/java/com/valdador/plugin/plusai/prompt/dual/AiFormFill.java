/*
 * Asks a configured chat model to fill a set of target form variables, then writes the model's
 * JSON answer back into those variables. definition registers the component's localisation keys
 * and its fourteen parameters. set and execute both pass their arguments unchanged to run. run
 * turns the raw parameters into a FormFillExecutionInput and validates it. It then builds the
 * prompt payload and JSON schema from the target variables, reads the model configuration, loads
 * any attachments and calls the chat service with its tool loop. Finally it extracts the assistant
 * content and applies it to the targets, rewrapping any exception as an AcceptanceException.
 */
package com.valdador.plugin.plusai.prompt.dual;

import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.formfill.FormFillExecutionRules;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.plugin.plusai.prompt.formfill.execution.FormFillResponseApplier;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.build.AiFormPromptPayloadBuilder;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinition;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinitionFactory;
import com.valdador.plugin.plusai.prompt.service.ChatAttachmentsLoader;
import com.valdador.plugin.plusai.prompt.service.ChatCompletionContentExtractor;
import com.valdador.plugin.plusai.prompt.service.PromptService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class carries both the application and variable-setter annotations and exposes execute and
 * set, which behave identically because each only forwards to run.
 */
@Application
@VariableSetter
@ComponentsFormScript("/dist/prompt/dual/AiFormFill/pwe_dynamic_form.js")
public class AiFormFill {

    private static final Logger log = LoggerFactory.getLogger(AiFormFill.class);
    /**
     * Used as the component id and as the prefix of every localisation key, so "prompt" gets the
     * name key "plusai.dual.AiFormFill.param.prompt.name"; changing it changes all keys at once.
     */
    private static final String COMPONENT_ID = "plusai.dual.AiFormFill";

    /**
     * Collaborators are field-injected by Spring, so they stay null on an instance the container
     * did not create and run would then fail.
     */
    @Autowired
    private PromptService promptService;

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private ChatAttachmentsLoader chatAttachmentsLoader;

    @Autowired
    private AiFormPromptPayloadBuilder formPromptPayloadBuilder;

    @Autowired
    private FormFillResponseApplier responseApplier;

    /**
     * Declares the parameters shown in the form. configurationId, prompt, promptToolsMode,
     * searchMode and targetVariables are not marked optional; the other nine are.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Each parameter block must end with create() before the next parameter() starts.
        // promptToolsMode defaults to ALL, dbMatchProcessLimit defaults to 2 and
        // foundProcessFieldsMode defaults to MATCH_AND_TARGET.
        builder.id(COMPONENT_ID)
            .name(COMPONENT_ID.concat(".name"))
            .description(COMPONENT_ID.concat(".desc"))
            .category(Categories.PLUS_AI)
            .icon(DivanteIcon.EDIT)
            .parameter()
                .id("configurationId")
                .name(COMPONENT_ID.concat(".param.configurationId.name"))
                .description(COMPONENT_ID.concat(".param.configurationId.desc"))
                .type(Types.STRING)
                .create()
            .parameter()
                .id("predefinedPromptId")
                .name(COMPONENT_ID.concat(".param.predefinedPromptId.name"))
                .description(COMPONENT_ID.concat(".param.predefinedPromptId.desc"))
                .type(Types.STRING)
                .optional()
                .create()
            .parameter()
                .id("prompt")
                .name(COMPONENT_ID.concat(".param.prompt.name"))
                .description(COMPONENT_ID.concat(".param.prompt.desc"))
                .type(Types.STRING)
                .create()
            .parameter()
                .id("promptAppendVariables")
                .name(COMPONENT_ID.concat(".param.promptAppendVariables.name"))
                .description(COMPONENT_ID.concat(".param.promptAppendVariables.desc"))
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("promptToolsMode")
                .name(COMPONENT_ID.concat(".param.promptToolsMode.name"))
                .description(COMPONENT_ID.concat(".param.promptToolsMode.desc"))
                .type(Types.STRING)
                .defaultValue(PromptToolsMode.ALL.name())
                .create()
            .parameter()
                .id("promptToolIds")
                .name(COMPONENT_ID.concat(".param.promptToolIds.name"))
                .description(COMPONENT_ID.concat(".param.promptToolIds.desc"))
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("searchMode")
                .name(COMPONENT_ID.concat(".param.searchMode.name"))
                .description(COMPONENT_ID.concat(".param.searchMode.desc"))
                .type(Types.STRING)
                .create()
            .parameter()
                .id("ruleGroupId")
                .name(COMPONENT_ID.concat(".param.ruleGroupId.name"))
                .description(COMPONENT_ID.concat(".param.ruleGroupId.desc"))
                .type(Types.STRING)
                .optional()
                .create()
            .parameter()
                .id("similarityVariableIds")
                .name(COMPONENT_ID.concat(".param.similarityVariableIds.name"))
                .description(COMPONENT_ID.concat(".param.similarityVariableIds.desc"))
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("dbMatchProcessLimit")
                .name(COMPONENT_ID.concat(".param.dbMatchProcessLimit.name"))
                .description(COMPONENT_ID.concat(".param.dbMatchProcessLimit.desc"))
                .type(Types.INTEGER)
                .defaultValue(2)
                .optional()
                .create()
            .parameter()
                .id("foundProcessFieldsMode")
                .name(COMPONENT_ID.concat(".param.foundProcessFieldsMode.name"))
                .description(COMPONENT_ID.concat(".param.foundProcessFieldsMode.desc"))
                .type(Types.STRING)
                .defaultValue(FoundProcessFieldsMode.MATCH_AND_TARGET.name())
                .optional()
                .create()
            .parameter()
                .id("foundProcessFields")
                .name(COMPONENT_ID.concat(".param.foundProcessFields.name"))
                .description(COMPONENT_ID.concat(".param.foundProcessFields.desc"))
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
            .parameter()
                .id("targetVariables")
                .name(COMPONENT_ID.concat(".param.targetVariables.name"))
                .description(COMPONENT_ID.concat(".param.targetVariables.desc"))
                .type(Types.VARIABLE_ARRAY)
                .create()
            .parameter()
                .id("fileId")
                .name(COMPONENT_ID.concat(".param.fileId.name"))
                .description(COMPONENT_ID.concat(".param.fileId.desc"))
                .type(Types.INTEGER_ARRAY)
                .optional()
                .create();
    }

    /**
     * Variable-setter entry point; it forwards the same thirteen values as execute to run, so both
     * paths share one implementation.
     */
    public void set(
        ApplicationContext ctx,
        @Param String configurationId,
        @Param String prompt,
        @Param Variable[] promptAppendVariables,
        @Param String promptToolsMode,
        @Param String[] promptToolIds,
        @Param String searchMode,
        @Param String ruleGroupId,
        @Param Variable[] similarityVariableIds,
        @Param Integer dbMatchProcessLimit,
        @Param String foundProcessFieldsMode,
        @Param Variable[] foundProcessFields,
        @Param Variable[] targetVariables,
        @Param Integer[] fileId
    ) throws AcceptanceException {
        run(
            ctx,
            configurationId,
            prompt,
            promptAppendVariables,
            promptToolsMode,
            promptToolIds,
            searchMode,
            ruleGroupId,
            similarityVariableIds,
            dbMatchProcessLimit,
            foundProcessFieldsMode,
            foundProcessFields,
            targetVariables,
            fileId
        );
    }

    /**
     * Application entry point; any change to run applies here and to set alike.
     */
    public void execute(
        ApplicationContext ctx,
        @Param String configurationId,
        @Param String prompt,
        @Param Variable[] promptAppendVariables,
        @Param String promptToolsMode,
        @Param String[] promptToolIds,
        @Param String searchMode,
        @Param String ruleGroupId,
        @Param Variable[] similarityVariableIds,
        @Param Integer dbMatchProcessLimit,
        @Param String foundProcessFieldsMode,
        @Param Variable[] foundProcessFields,
        @Param Variable[] targetVariables,
        @Param Integer[] fileId
    ) throws AcceptanceException {
        run(
            ctx,
            configurationId,
            prompt,
            promptAppendVariables,
            promptToolsMode,
            promptToolIds,
            searchMode,
            ruleGroupId,
            similarityVariableIds,
            dbMatchProcessLimit,
            foundProcessFieldsMode,
            foundProcessFields,
            targetVariables,
            fileId
        );
    }

    /**
     * The order of steps matters. Input is validated and the user message checked before any
     * configuration is read, file is loaded or model is called. The response is applied only after
     * content has been extracted.
     */
    private void run(
        ApplicationContext ctx,
        String configurationId,
        String prompt,
        Variable[] promptAppendVariables,
        String promptToolsMode,
        String[] promptToolIds,
        String searchMode,
        String ruleGroupId,
        Variable[] similarityVariableIds,
        Integer dbMatchProcessLimit,
        String foundProcessFieldsMode,
        Variable[] foundProcessFields,
        Variable[] targetVariables,
        Integer[] fileId
    ) throws AcceptanceException {
        // Catching Exception means the checks below and the collaborators all surface to the
        // workflow as AcceptanceException, carrying the original message and cause.
        try {
            // The mode strings are converted to enums up front; toolsMode is reused later for the
            // tool-loop call.
            SearchMode mode = SearchMode.fromParam(searchMode);
            PromptToolsMode toolsMode = PromptToolsMode.fromParam(promptToolsMode);

            // Combines the component parameters with the process definition id and current process
            // id taken from the context.
            FormFillExecutionInput executionInput = FormFillExecutionInput.builder()
                .prompt(prompt)
                .searchMode(mode)
                .ruleGroupId(ruleGroupId)
                .dbMatchProcessLimit(dbMatchProcessLimit)
                .processDefId(ctx.getProcessDefId())
                .currentProcessId(ctx.getProcessId())
                .foundProcessFieldsMode(FoundProcessFieldsMode.fromParam(foundProcessFieldsMode))
                .targetVariables(targetVariables)
                .similarityVariables(similarityVariableIds)
                .foundProcessFields(foundProcessFields)
                .promptAppendVariables(promptAppendVariables)
                .promptToolsMode(toolsMode)
                .promptToolIds(promptToolIds)
                .build();

            // Runs before any external work, so an invalid parameter set fails without reading
            // configuration or calling the model.
            FormFillExecutionRules.validateForWorkflow(executionInput);

            // The same definitions list feeds both the payload builder and the response applier,
            // which keeps the schema sent to the model in step with how its answer is written
            // back.
            List<TargetFieldDefinition> fieldDefinitions = TargetFieldDefinitionFactory.build(targetVariables);
            // The payload supplies the system message, the assembled user message and the JSON
            // schema used below.
            FormFillPromptPreviewResponse payload = formPromptPayloadBuilder.buildPayload(executionInput, fieldDefinitions);
            // The user message is checked here, not the raw prompt, because it is the builder's
            // output that is actually sent.
            FormFillExecutionRules.requireNonEmptyUserMessageForWorkflow(payload.getUserMessage());

            // The configuration is looked up by configurationId only once validation has passed.
            PlusAiConfigurationDto configurationDto = configurationService.readConfigurationFromPCM(configurationId);
            // fileId is an optional parameter, so this call receives whatever the workflow
            // supplied, possibly nothing.
            List<String> attachments = chatAttachmentsLoader.loadBase64Attachments(fileId);

            // The response format is fixed to JSON_SCHEMA with the payload's schema, so the model
            // is asked for structured output matching the target fields. The tools mode and tool
            // ids are passed through as given.
            ChatCompletionResponse completion = promptService.getChatCompletionWithToolLoop(
                configurationDto,
                payload.getSystemMessage(),
                payload.getUserMessage(),
                ResponseFormat.JSON_SCHEMA,
                payload.getJsonSchema(),
                attachments,
                toolsMode,
                promptToolIds,
                null
            );
            // Pulls the assistant's text out of the completion so the applier receives plain
            // content, not the response object.
            String content = ChatCompletionContentExtractor.extractRequiredAssistantContent(completion);

            // Writes the parsed values into targetVariables using the field definitions built
            // earlier.
            responseApplier.apply(content, fieldDefinitions, targetVariables);
        } catch (Exception e) {
            // Keeps e as the cause so the underlying failure stays visible in the stack trace.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
