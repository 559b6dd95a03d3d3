/*
 * Carries one immutable set of form-fill settings into the prompt assemblers, built through the
 * Lombok builder and read only through getters. Nothing is validated or normalized here, so blank
 * strings, null arrays and a null limit pass through as given.
 */
package com.valdador.plugin.plusai.prompt.formfill.dto;

import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.pwfl.workflow.variable.Variable;

import lombok.Builder;
import lombok.Getter;

/**
 * Normalized runtime input shared by {@code AI_FORM} execution and live preview.
 */
@Builder
@Getter
public class FormFillExecutionInput {
    private final String prompt;
    private final SearchMode searchMode;
    private final String ruleGroupId;
    /**
     * Boxed, so it may be null, but the payload builder unboxes it to an int when assembling the
     * user message, so a value must be present by then.
     */
    private final Integer dbMatchProcessLimit;
    private final String processDefId;
    private final String currentProcessId;
    private final FoundProcessFieldsMode foundProcessFieldsMode;
    private final Variable[] targetVariables;
    private final Variable[] similarityVariables;
    private final Variable[] foundProcessFields;
    private final Variable[] promptAppendVariables;
    private final PromptToolsMode promptToolsMode;
    private final String[] promptToolIds;

    /**
     * Package-private, with parameters in field declaration order, which is the argument order the
     * generated builder passes. Arrays are stored as given, so later changes by the caller show
     * through.
     */
    FormFillExecutionInput(String prompt, SearchMode searchMode, String ruleGroupId, Integer dbMatchProcessLimit,
            String processDefId, String currentProcessId, FoundProcessFieldsMode foundProcessFieldsMode,
            Variable[] targetVariables, Variable[] similarityVariables, Variable[] foundProcessFields,
            Variable[] promptAppendVariables, PromptToolsMode promptToolsMode, String[] promptToolIds) {
        this.prompt = prompt;
        this.searchMode = searchMode;
        this.ruleGroupId = ruleGroupId;
        this.dbMatchProcessLimit = dbMatchProcessLimit;
        this.processDefId = processDefId;
        this.currentProcessId = currentProcessId;
        this.foundProcessFieldsMode = foundProcessFieldsMode;
        this.targetVariables = targetVariables;
        this.similarityVariables = similarityVariables;
        this.foundProcessFields = foundProcessFields;
        this.promptAppendVariables = promptAppendVariables;
        this.promptToolsMode = promptToolsMode;
        this.promptToolIds = promptToolIds;
    }
}
