/*
 * Fills workflow form variables from one AI chat completion. Both set and execute pass identical
 * arguments to run. run first parses the mode strings and builds an execution input, adding
 * process ids from the context, and validates it. It then derives field definitions from the
 * target variables and uses them to build the system message, user message and JSON schema. It
 * loads the configuration and base64 attachments and calls the prompt service's tool loop with
 * JSON-schema output. Finally the assistant content is handed to the applier, which writes it into
 * the same target variables.
 */
package com.valdador.plugin.plusai.prompt.dual;

import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.attachments.service.AiAttachmentsLoader;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.formfill.FormFillExecutionRules;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.plugin.plusai.prompt.formfill.execution.FormFillResponseApplier;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.build.AiFormPromptPayloadBuilder;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinition;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinitionFactory;
import com.valdador.plugin.plusai.prompt.service.ChatCompletionContentExtractor;
import com.valdador.plugin.plusai.prompt.service.PromptService;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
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
 * The class carries both the application and variable-setter annotations and exposes set and
 * execute. Whichever entry point the platform calls, the same run method does the work.
 */
@Application
@VariableSetter
@ComponentsFormScript("/dist/prompt/dual/AiFormFill/pwe_dynamic_form.js")
public class AiFormFill {

    private static final Logger log = LoggerFactory.getLogger(AiFormFill.class);
    /**
     * Serves as the component id and as the prefix of every name and description key in
     * definition, so changing it renames all of those keys together.
     */
    private static final String COMPONENT_ID = "plusai.dual.AiFormFill";

    /**
     * Each injected collaborator is used only inside run, once per call. No state is kept between
     * calls.
     */
    @Autowired private PromptService promptService;
    @Autowired private ConfigurationService configurationService;
    @Autowired private AiAttachmentsLoader aiAttachmentsLoader;
    @Autowired private AiFormPromptPayloadBuilder formPromptPayloadBuilder;
    @Autowired private FormFillResponseApplier responseApplier;

    /**
     * Declares the component's metadata and parameters for the platform. Parameters built without
     * optional() are configurationId, prompt, promptToolsMode, searchMode and targetVariables, and
     * promptToolsMode also has a default. The declared defaults are PromptToolsMode.ALL for
     * promptToolsMode, 2 for dbMatchProcessLimit and FoundProcessFieldsMode.MATCH_AND_TARGET for
     * foundProcessFieldsMode, with the enum defaults stored by name().
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Keys follow COMPONENT_ID + ".param." + id + ".name" or ".desc". For the prompt parameter
        // this gives "plusai.dual.AiFormFill.param.prompt.name" and
        // "plusai.dual.AiFormFill.param.prompt.desc".
        builder.id(COMPONENT_ID)
                .name(COMPONENT_ID + ".name")
                .description(COMPONENT_ID + ".desc")
                .category(Categories.PLUS_AI)
                .icon(DivanteIcon.EDIT)
                .parameter()
                    .id("configurationId")
                    .name(COMPONENT_ID + ".param.configurationId.name")
                    .description(COMPONENT_ID + ".param.configurationId.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("predefinedPromptId")
                    .name(COMPONENT_ID + ".param.predefinedPromptId.name")
                    .description(COMPONENT_ID + ".param.predefinedPromptId.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("prompt")
                    .name(COMPONENT_ID + ".param.prompt.name")
                    .description(COMPONENT_ID + ".param.prompt.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("promptAppendVariables")
                    .name(COMPONENT_ID + ".param.promptAppendVariables.name")
                    .description(COMPONENT_ID + ".param.promptAppendVariables.desc")
                    .type(Types.VARIABLE_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("promptToolsMode")
                    .name(COMPONENT_ID + ".param.promptToolsMode.name")
                    .description(COMPONENT_ID + ".param.promptToolsMode.desc")
                    .type(Types.STRING)
                    .defaultValue(PromptToolsMode.ALL.name())
                .create()
                .parameter()
                    .id("promptToolIds")
                    .name(COMPONENT_ID + ".param.promptToolIds.name")
                    .description(COMPONENT_ID + ".param.promptToolIds.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("searchMode")
                    .name(COMPONENT_ID + ".param.searchMode.name")
                    .description(COMPONENT_ID + ".param.searchMode.desc")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("ruleGroupId")
                    .name(COMPONENT_ID + ".param.ruleGroupId.name")
                    .description(COMPONENT_ID + ".param.ruleGroupId.desc")
                    .type(Types.STRING)
                    .optional()
                .create()
                .parameter()
                    .id("similarityVariableIds")
                    .name(COMPONENT_ID + ".param.similarityVariableIds.name")
                    .description(COMPONENT_ID + ".param.similarityVariableIds.desc")
                    .type(Types.VARIABLE_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("dbMatchProcessLimit")
                    .name(COMPONENT_ID + ".param.dbMatchProcessLimit.name")
                    .description(COMPONENT_ID + ".param.dbMatchProcessLimit.desc")
                    .type(Types.INTEGER)
                    .defaultValue(2)
                    .optional()
                .create()
                .parameter()
                    .id("foundProcessFieldsMode")
                    .name(COMPONENT_ID + ".param.foundProcessFieldsMode.name")
                    .description(COMPONENT_ID + ".param.foundProcessFieldsMode.desc")
                    .type(Types.STRING)
                    .defaultValue(FoundProcessFieldsMode.MATCH_AND_TARGET.name())
                    .optional()
                .create()
                .parameter()
                    .id("foundProcessFields")
                    .name(COMPONENT_ID + ".param.foundProcessFields.name")
                    .description(COMPONENT_ID + ".param.foundProcessFields.desc")
                    .type(Types.VARIABLE_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("targetVariables")
                    .name(COMPONENT_ID + ".param.targetVariables.name")
                    .description(COMPONENT_ID + ".param.targetVariables.desc")
                    .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                    .id("fileId")
                    .name(COMPONENT_ID + ".param.fileId.name")
                    .description(COMPONENT_ID + ".param.fileId.desc")
                    .type(Types.INTEGER_ARRAY)
                    .optional()
                .create();
    }

    /**
     * Forwards every argument unchanged to run, exactly as execute does, so both entry points
     * behave identically.
     */
    public void set(ApplicationContext context,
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
                    @Param Integer[] fileId) throws AcceptanceException {
        run(context, configurationId, prompt, promptAppendVariables, promptToolsMode, promptToolIds,
                searchMode, ruleGroupId, similarityVariableIds, dbMatchProcessLimit, foundProcessFieldsMode,
                foundProcessFields, targetVariables, fileId);
    }

    /**
     * Same forwarding as set. A change to the parameter list must be made in set, execute and run
     * alike.
     */
    public void execute(ApplicationContext context,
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
                        @Param Integer[] fileId) throws AcceptanceException {
        run(context, configurationId, prompt, promptAppendVariables, promptToolsMode, promptToolIds,
                searchMode, ruleGroupId, similarityVariableIds, dbMatchProcessLimit, foundProcessFieldsMode,
                foundProcessFields, targetVariables, fileId);
    }

    /**
     * Runs the whole form-fill pipeline for one call. The steps are ordered: validate the input,
     * build the payload, check the user message, load the configuration and attachments, call the
     * model, then apply the result. A failure at any step stops the later ones, so nothing is
     * written to the target variables.
     */
    private void run(ApplicationContext context,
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
                     Integer[] fileId) throws AcceptanceException {
        // Everything sits inside one try, including the mode parsing and the remote call. Checked
        // and runtime exceptions alike reach the single catch below.
        try {
            // Both mode strings are converted before the input is built. A parsing failure
            // surfaces through the catch as an AcceptanceException.
            SearchMode mode = SearchMode.fromParam(searchMode);
            PromptToolsMode toolsMode = PromptToolsMode.fromParam(promptToolsMode);
            // The input joins the user parameters with the process definition id and current
            // process id taken from the context. Validation and payload building can then both see
            // where the call runs.
            FormFillExecutionInput executionInput = FormFillExecutionInput.builder()
                    .prompt(prompt)
                    .searchMode(mode)
                    .ruleGroupId(ruleGroupId)
                    .dbMatchProcessLimit(dbMatchProcessLimit)
                    .processDefId(context.getProcessDefId())
                    .currentProcessId(context.getProcessId())
                    .foundProcessFieldsMode(FoundProcessFieldsMode.fromParam(foundProcessFieldsMode))
                    .targetVariables(targetVariables)
                    .similarityVariables(similarityVariableIds)
                    .foundProcessFields(foundProcessFields)
                    .promptAppendVariables(promptAppendVariables)
                    .promptToolsMode(toolsMode)
                    .promptToolIds(promptToolIds)
                    .build();
            // Validation runs before any configuration read, attachment load or model call. If it
            // throws, no remote request is made.
            FormFillExecutionRules.validateForWorkflow(executionInput);

            // The same definitions list is passed both to the payload builder and to the applier.
            // The schema sent to the model and the parsing of its answer are therefore derived
            // from one source.
            List<TargetFieldDefinition> fieldDefinitions = TargetFieldDefinitionFactory.build(targetVariables);
            // The returned payload supplies all three request texts used below: the system
            // message, the user message and the JSON schema.
            FormFillPromptPreviewResponse promptPayload = formPromptPayloadBuilder.buildPayload(executionInput, fieldDefinitions);
            // The check applies to the built user message rather than the raw prompt parameter.
            // What is tested is the text actually sent.
            FormFillExecutionRules.requireNonEmptyUserMessageForWorkflow(promptPayload.getUserMessage());

            // The configuration is read by id on every call, not cached in this class.
            PlusAiConfigurationDto configuration = configurationService.readConfigurationFromPCM(configurationId);
            List<String> fileBase64 = aiAttachmentsLoader.loadBase64Attachments(fileId);

            // The call asks for JSON_SCHEMA output constrained by the payload's schema, passing
            // the tools mode and tool ids through. The final argument is passed as null.
            ChatCompletionResponse response = promptService.getChatCompletionWithToolLoop(
                    configuration,
                    promptPayload.getSystemMessage(),
                    promptPayload.getUserMessage(),
                    ResponseFormat.JSON_SCHEMA,
                    promptPayload.getJsonSchema(),
                    fileBase64,
                    toolsMode,
                    promptToolIds,
                    null);

            // The assistant text is taken from the response and applied with the same field
            // definitions used to build the schema. The applier then writes the values into the
            // target variables.
            String content = ChatCompletionContentExtractor.extractRequiredAssistantContent(response);
            responseApplier.apply(content, fieldDefinitions, targetVariables);
        } catch (Exception e) {
            // Every exception becomes an AcceptanceException that keeps the original message and
            // cause. Callers therefore see one exception type whatever failed.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
