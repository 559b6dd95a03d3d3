package com.valdador.plugin.plusai.prompt.formfill;

import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Validation rules for AI Form Fill execution input.
 *
 * @see com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput
 */
public final class FormFillExecutionRules {

    /**
     * Holds only static checks and is never instantiated.
     */
    private FormFillExecutionRules() {
    }

    /**
     * Validates execution input for a workflow run.
     *
     * @param input execution input; must not be {@code null}
     * @throws AcceptanceException if the input fails basic validation
     */
    public static void validateForWorkflow(FormFillExecutionInput input) throws AcceptanceException {
        try {
            validateCore(input);
        } catch (IllegalArgumentException e) {
            // Keeps the same message and the original exception as cause, so workflow callers see
            // the same text as proxy callers.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Validates execution input for proxy run (same core rules as workflow).
     *
     * @param input execution input; must not be {@code null}
     * @throws IllegalArgumentException if the input fails basic validation
     */
    public static void validateForProxyRun(FormFillExecutionInput input) {
        validateCore(input);
    }

    /**
     * Ensures the execution request wrapper is present.
     *
     * @param request execution request; must not be {@code null}
     * @throws IllegalArgumentException if {@code request} is null
     */
    public static void requireNonNullRequest(Object request) {
        if (request == null) {
            throw new IllegalArgumentException("Request body is required.");
        }
    }

    /**
     * Ensures the final user message is not blank after prompt resolution.
     *
     * @param userMessage resolved user prompt text
     * @throws IllegalArgumentException if {@code userMessage} is blank
     */
    public static void requireNonEmptyUserMessage(String userMessage) {
        if (StringUtils.isBlank(userMessage)) {
            throw new IllegalArgumentException("User message (prompt) is empty after processing.");
        }
    }

    /**
     * Workflow variant of {@link #requireNonEmptyUserMessage(String)}.
     *
     * @param userMessage resolved user prompt text
     * @throws AcceptanceException if {@code userMessage} is blank
     */
    public static void requireNonEmptyUserMessageForWorkflow(String userMessage) throws AcceptanceException {
        try {
            requireNonEmptyUserMessage(userMessage);
        } catch (IllegalArgumentException e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Checks run in order and the first failing rule throws. A caller only ever sees one message,
     * even when several rules fail.
     */
    private static void validateCore(FormFillExecutionInput input) {
        if (input == null) {
            throw new IllegalArgumentException("Execution input is required.");
        }
        if (StringUtils.isBlank(input.getPrompt())) {
            throw new IllegalArgumentException("Prompt is required.");
        }
        if (input.getTargetVariables() == null || input.getTargetVariables().length == 0) {
            throw new IllegalArgumentException("At least one target variable is required.");
        }
        // A rule group is required only when the search mode uses rules. Other modes may leave it
        // blank.
        if (input.getSearchMode().usesRules() && StringUtils.isBlank(input.getRuleGroupId())) {
            throw new IllegalArgumentException("Rule group is required for the selected search mode.");
        }
        if (input.getSearchMode().usesDbMatch()
                && (input.getSimilarityVariables() == null || input.getSimilarityVariables().length == 0)) {
            throw new IllegalArgumentException("At least one match-criteria variable is required for database match mode.");
        }

        // The field list is enforced only together with DB match mode. SELECTED without DB match
        // passes even with no fields.
        if (input.getSearchMode().usesDbMatch() && input.getFoundProcessFieldsMode() == FoundProcessFieldsMode.SELECTED
                && (input.getFoundProcessFields() == null || input.getFoundProcessFields().length == 0)) {
            throw new IllegalArgumentException("At least one field is required when 'foundProcessFieldsMode' is set to SELECTED.");
        }
        // ArrayUtils.isEmpty treats both null and a zero-length array as empty.
        if (input.getPromptToolsMode() == PromptToolsMode.SELECTED && ArrayUtils.isEmpty(input.getPromptToolIds())) {
            throw new IllegalArgumentException("At least one AI tool must be selected when prompt tools mode is SELECTED.");
        }
    }
}
