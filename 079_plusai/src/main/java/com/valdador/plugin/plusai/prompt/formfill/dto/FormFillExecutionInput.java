package com.valdador.plugin.plusai.prompt.formfill.dto;

import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.pwfl.workflow.variable.Variable;

import lombok.Builder;
import lombok.Getter;

/**
 * Built only through the builder. Every field is final, and any field the builder does not set
 * stays null.
 */
@Builder
@Getter
@SuppressWarnings("java:S107")
public class FormFillExecutionInput {

    private final String prompt;

    private final SearchMode searchMode;

    private final String ruleGroupId;

    /**
     * Boxed Integer, so a limit that was never set is null rather than zero.
     */
    private final Integer dbMatchProcessLimit;

    private final String processDefId;

    private final String currentProcessId;

    private final FoundProcessFieldsMode foundProcessFieldsMode;

    /**
     * Output variables to fill from AI.
     */
    private final Variable[] targetVariables;

    /**
     * Input variables used for historical similarity search.
     */
    private final Variable[] similarityVariables;

    /**
     * Variable(s) selected from similar instances.
     */
    private final Variable[] foundProcessFields;

    /**
     * Appended variables values
     */
    private final Variable[] promptAppendVariables;

    /**
     * Governs how the tool ids in promptToolIds are used.
     */
    private final PromptToolsMode promptToolsMode;

    /**
     * PLUS AI proxy tool identifiers to enable for Form Fill; see {@link #promptToolsMode}.
     */
    private final String[] promptToolIds;
}
