/*
 * Builds the user message of a form-fill request as plain text in a fixed order: the trimmed
 * prompt, a deduplicated list of extra variable values, the numbered rules of a rule group, and a
 * DB-match section from AiFormDbMatchSnippetBuilder. Whether the last two appear is decided by the
 * SearchMode's usesRules and usesDbMatch flags. The variable and rules sections each start with a
 * blank line and a header fetched through PlusAiI18n in either model or user-locale language. Each
 * is skipped entirely when it has nothing to list.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.build;

import com.valdador.plugin.plusai.PlusAiI18n;
import com.valdador.plugin.plusai.prompt.formfill.dbmatch.AiFormDbMatchSnippetBuilder;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.plugin.plusai.prompt.formfill.enums.SearchMode;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiRuleService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AiFormUserMessageBuilder {

    @Autowired
    private PlusAiRuleService plusAiRuleService;
    @Autowired
    private AiFormDbMatchSnippetBuilder dbMatchSnippetBuilder;

    public String build(
            String prompt,
            Variable[] promptAppendVariables,
            SearchMode mode,
            String ruleGroupId,
            Variable[] similarityVariableIds,
            Variable[] targetVariables,
            String processDefId,
            String currentProcessId,
            int dbMatchProcessLimit,
            FoundProcessFieldsMode foundProcessFieldsMode,
            Variable[] foundProcessFields,
            boolean userLocaleMessages) {
        StringBuilder userMessageBuilder = new StringBuilder();
        userMessageBuilder.append(StringUtils.defaultString(prompt).trim());
        appendPromptAppendVariablesSection(userMessageBuilder, promptAppendVariables, userLocaleMessages);

        // When a mode enables both, the rules are placed before the DB-match section.
        if (mode.usesRules()) {
            appendRules(userMessageBuilder, ruleGroupId, userLocaleMessages);
        }

        if (mode.usesDbMatch()) {
            userMessageBuilder.append(dbMatchSnippetBuilder.buildDbMatchSection(
                    similarityVariableIds,
                    targetVariables,
                    promptAppendVariables,
                    processDefId,
                    currentProcessId,
                    dbMatchProcessLimit,
                    foundProcessFieldsMode,
                    foundProcessFields,
                    userLocaleMessages));
        }

        // The final trim removes the leading blank line when the prompt is empty, and the trailing
        // newline of the last list item.
        return userMessageBuilder.toString().trim();
    }

    private static void appendPromptAppendVariablesSection(
            StringBuilder userMessageBuilder,
            Variable[] promptAppendVariables,
            boolean userLocaleMessages) {
        if (promptAppendVariables == null || promptAppendVariables.length == 0) {
            return;
        }
        // Ids are compared after trimming, so the first variable with a given id wins and later
        // duplicates are dropped. Example: variables with ids " a", "a", a blank id, and "b"
        // produce lines for a and b only.
        Set<String> seenIds = new LinkedHashSet<String>();
        boolean appendSectionStarted = false;
        for (Variable variable : promptAppendVariables) {
            if (variable == null || StringUtils.isBlank(variable.getId())) {
                continue;
            }
            String variableId = variable.getId().trim();
            if (!seenIds.add(variableId)) {
                continue;
            }
            // The header is written lazily, so input holding only null or blank-id variables adds
            // nothing to the message.
            if (!appendSectionStarted) {
                userMessageBuilder
                        .append("\n\n")
                        .append(PlusAiI18n.message("plusai.formfill.user.promptAppendSection", userLocaleMessages))
                        .append('\n');
                appendSectionStarted = true;
            }
            userMessageBuilder
                    .append("- `")
                    .append(variableId)
                    .append("` = ")
                    .append(formatAppendVariableValue(variable.getValue(), userLocaleMessages))
                    .append('\n');
        }
    }

    /**
     * Renders values recursively. Null becomes the localized missing-value text. Arrays, including
     * primitive ones through reflection, and collections become "[x, y]". Maps become "{k = v}",
     * with keys turned into text by String.valueOf. Anything else uses String.valueOf. Example: a
     * map with key a and value [1, null] renders as "{a = [1, <missing-value text>]}".
     */
    private static String formatAppendVariableValue(Object value, boolean userLocaleMessages) {
        if (value == null) {
            return PlusAiI18n.message("plusai.formfill.user.valueMissing", userLocaleMessages);
        }
        Class<?> valueClass = value.getClass();
        if (valueClass.isArray()) {
            int size = Array.getLength(value);
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(formatAppendVariableValue(Array.get(value, i), userLocaleMessages));
            }
            return builder.append("]").toString();
        }
        if (value instanceof Collection) {
            StringBuilder builder = new StringBuilder("[");
            int i = 0;
            for (Object element : (Collection<?>) value) {
                if (i++ > 0) {
                    builder.append(", ");
                }
                builder.append(formatAppendVariableValue(element, userLocaleMessages));
            }
            return builder.append("]").toString();
        }
        if (value instanceof Map) {
            StringBuilder builder = new StringBuilder("{");
            int i = 0;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (i++ > 0) {
                    builder.append(", ");
                }
                builder.append(entry.getKey())
                        .append(" = ")
                        .append(formatAppendVariableValue(entry.getValue(), userLocaleMessages));
            }
            return builder.append("}").toString();
        }
        return String.valueOf(value);
    }

    /**
     * Adds nothing, and reports nothing, when the id is blank, when it does not parse as a long
     * after trimming, or when the group has no rules. Example: " 42 " parses to 42, while "abc" is
     * ignored.
     */
    private void appendRules(StringBuilder userMessageBuilder, String ruleGroupId, boolean userLocaleMessages) {
        if (StringUtils.isBlank(ruleGroupId)) {
            return;
        }
        long parsedRuleGroupId;
        try {
            parsedRuleGroupId = Long.parseLong(ruleGroupId.trim());
        } catch (NumberFormatException e) {
            return;
        }

        List<PlusAiRule> rules = plusAiRuleService.findByGroupIdOrdered(parsedRuleGroupId);
        if (rules.isEmpty()) {
            return;
        }
        userMessageBuilder
                .append("\n\n")
                .append(PlusAiI18n.message("plusai.formfill.user.rulesSection", userLocaleMessages))
                .append('\n');
        // Rules are numbered from 1 in the order the service returns them, with one trimmed rule
        // text per line.
        int ruleNumber = 1;
        for (PlusAiRule rule : rules) {
            userMessageBuilder
                    .append(ruleNumber++)
                    .append(". ")
                    .append(rule.getRuleText().trim())
                    .append('\n');
        }
    }
}
