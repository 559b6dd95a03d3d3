/*
 * Validates a Form Fill execution input and related request data, with the core checks raising
 * IllegalArgumentException. The ForWorkflow variants rewrap that exception as AcceptanceException
 * with the same message and the original as cause, while the proxy-run variant lets it propagate
 * unchanged. Checks run in a fixed order, so the first failing rule decides the message.
 */
package com.valdador.plugin.plusai.prompt.formfill;

import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Shared validation rules for Form Fill execution.
 */
public final class FormFillExecutionRules {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private FormFillExecutionRules() {
    }

    /**
     * Turns a core-rule failure into AcceptanceException and keeps the IllegalArgumentException as
     * cause, so its message reaches the caller unchanged.
     */
    public static void validateForWorkflow(FormFillExecutionInput input) throws AcceptanceException {
        try {
            validateCore(input);
        } catch (IllegalArgumentException exception) {
            throw new AcceptanceException(exception.getMessage(), exception);
        }
    }

    /**
     * Applies the same rules without conversion, so a failure reaches the caller as
     * IllegalArgumentException.
     */
    public static void validateForProxyRun(FormFillExecutionInput input) {
        validateCore(input);
    }

    /**
     * Only null is rejected; any non-null object passes, whatever its content.
     */
    public static void requireNonNullRequest(Object request) {
        if (request == null) {
            throw new IllegalArgumentException("Request body is required.");
        }
    }

    /**
     * Blank covers null, empty and whitespace-only text, so a prompt reduced to spaces after
     * processing fails here.
     */
    public static void requireNonEmptyUserMessage(String userMessage) {
        if (StringUtils.isBlank(userMessage)) {
            throw new IllegalArgumentException("User message (prompt) is empty after processing.");
        }
    }

    /**
     * Workflow counterpart of requireNonEmptyUserMessage, carrying the same message into
     * AcceptanceException.
     */
    public static void requireNonEmptyUserMessageForWorkflow(String userMessage) throws AcceptanceException {
        try {
            requireNonEmptyUserMessage(userMessage);
        } catch (IllegalArgumentException exception) {
            throw new AcceptanceException(exception.getMessage(), exception);
        }
    }

    /**
     * The null input check comes first, so the getters in the later checks run only on a non-null
     * input.
     */
    private static void validateCore(FormFillExecutionInput input) {
        if (input == null) {
            throw new IllegalArgumentException("Execution input is required.");
        }
        if (StringUtils.isBlank(input.getPrompt())) {
            throw new IllegalArgumentException("Prompt is required.");
        }
        // A null array and an empty array are rejected alike.
        if (input.getTargetVariables() == null || input.getTargetVariables().length == 0) {
            throw new IllegalArgumentException("At least one target variable is required.");
        }
        // A rule group id is required only when the search mode reports usesRules(); in any other
        // mode a blank id is accepted.
        if (input.getSearchMode().usesRules() && StringUtils.isBlank(input.getRuleGroupId())) {
            throw new IllegalArgumentException("Rule group is required for the selected search mode.");
        }
        if (input.getSearchMode().usesDbMatch()
            && (input.getSimilarityVariables() == null || input.getSimilarityVariables().length == 0)) {
            throw new IllegalArgumentException("At least one match-criteria variable is required for database match mode.");
        }
        // Found-process fields are checked only when DB match and SELECTED mode both apply, so an
        // empty selection passes in any other combination.
        if (input.getSearchMode().usesDbMatch()
            && input.getFoundProcessFieldsMode() == FoundProcessFieldsMode.SELECTED
            && (input.getFoundProcessFields() == null || input.getFoundProcessFields().length == 0)) {
            throw new IllegalArgumentException(
                "At least one field is required when 'foundProcessFieldsMode' is set to SELECTED."
            );
        }
        // ArrayUtils.isEmpty treats null and zero-length arrays the same, so either one fails in
        // SELECTED tools mode.
        if (input.getPromptToolsMode() == PromptToolsMode.SELECTED
            && ArrayUtils.isEmpty(input.getPromptToolIds())) {
            throw new IllegalArgumentException("At least one AI tool must be selected when prompt tools mode is SELECTED.");
        }
    }
}
