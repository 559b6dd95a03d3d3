/*
 * Composes the user message in a fixed order. First comes the trimmed prompt, then a list of
 * append variables with their rendered values. Numbered rules from the rule group follow when the
 * search mode uses rules, then the DB-match section from AiFormDbMatchSnippetBuilder when it uses
 * DB match. Sections start with a blank line, and the final trim removes leading and trailing
 * whitespace, so an empty prompt leaves no leading newlines. The locale flag reaches every message
 * lookup, so one call sequence yields either model-language or user-language headers; rule texts
 * and values stay as stored.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.build;

import com.valdador.plugin.plusai.prompt.formfill.FormFillI18n;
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

    /**
     * Buduje user message dla modelu: prompt, zmienne appendu, reguly oraz sekcje DB match zaleznie od trybu wyszukiwania.
     */
    public String build(
            String prompt,
            Variable[] promptAppendVariables,
            SearchMode searchMode,
            String ruleGroupId,
            Variable[] similarityVariableIds,
            Variable[] targetVariables,
            String processDefId,
            String currentProcessId,
            int dbMatchProcessLimit,
            FoundProcessFieldsMode foundProcessFieldsMode,
            Variable[] foundProcessFields,
            boolean userLocaleMessages) {

        StringBuilder userMessage = new StringBuilder();
        // A null prompt is treated as empty.
        userMessage.append(StringUtils.defaultString(prompt).trim());
        appendPromptAppendVariablesSection(userMessage, promptAppendVariables, userLocaleMessages);

        // searchMode must be non-null; its usesRules and usesDbMatch flags decide which sections
        // follow.
        if (searchMode.usesRules()) {
            appendRules(userMessage, ruleGroupId, userLocaleMessages);
        }

        if (searchMode.usesDbMatch()) {
            userMessage.append(
                    dbMatchSnippetBuilder.buildDbMatchSection(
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

        // Trimming removes the leading blank line when the prompt is empty and the newline after
        // the last list item.
        return userMessage.toString().trim();
    }

    private static void appendPromptAppendVariablesSection(
            StringBuilder userMessage,
            Variable[] promptAppendVariables,
            boolean userLocaleMessages) {
        // A null or empty array adds nothing, not even the section header.
        if (promptAppendVariables == null || promptAppendVariables.length == 0) {
            return;
        }
        // Deduplicates by trimmed id in first-seen order. For example, ids "a", " a ", "b" give
        // lines for a and b only, and a's value comes from the first entry.
        Set<String> seen = new LinkedHashSet<>();
        // The header is written lazily on the first usable variable, so an array holding only null
        // or blank-id entries adds no empty section.
        boolean sectionStarted = false;
        for (Variable variable : promptAppendVariables) {
            if (variable == null || StringUtils.isBlank(variable.getId())) {
                continue;
            }
            String variableId = variable.getId().trim();
            if (!seen.add(variableId)) {
                continue;
            }
            if (!sectionStarted) {
                userMessage.append("\n\n")
                        .append(FormFillI18n.message("plusai.formfill.user.promptAppendSection", userLocaleMessages))
                        .append('\n');
                sectionStarted = true;
            }
            // Each entry renders as a list line, for example "- `amount` = 120".
            userMessage.append("- `").append(variableId).append("` = ")
                    .append(formatAppendVariableValue(variable.getValue(), userLocaleMessages))
                    .append('\n');
        }
    }

    /**
     * Serializuje wartosc zmiennej appendu — skalary tekstowo, tablice, kolekcje i mapy rekurencyjnie.
     * Nie uzywamy {@code toString()} na tablicach, bo domyslne to {@code [Ljava.lang.String;@hex}
     * i daje modelowi bezuzyteczna informacje o wartosci zmiennej.
     */
    private static String formatAppendVariableValue(Object raw, boolean userLocaleMessages) {
        // Null, including null elements inside arrays and collections, renders as the localized
        // missing-value text.
        if (raw == null) {
            return FormFillI18n.message("plusai.formfill.user.valueMissing", userLocaleMessages);
        }
        Class<?> clazz = raw.getClass();
        // Arrays go through reflection so primitive arrays work too. For example, int[]{1, 2}
        // becomes "[1, 2]", and a nested String[] inside a List becomes "[[x, y]]".
        if (clazz.isArray()) {
            int length = Array.getLength(raw);
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(formatAppendVariableValue(Array.get(raw, i), userLocaleMessages));
            }
            return sb.append("]").toString();
        }
        // Collections render in their iteration order, with each element formatted recursively.
        if (raw instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            int i = 0;
            for (Object item : (Collection<?>) raw) {
                if (i++ > 0) {
                    sb.append(", ");
                }
                sb.append(formatAppendVariableValue(item, userLocaleMessages));
            }
            return sb.append("]").toString();
        }
        // Maps render as "{k = v, ...}": keys via their string form, values recursively, in the
        // map's entry order.
        if (raw instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            int i = 0;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) raw).entrySet()) {
                if (i++ > 0) {
                    sb.append(", ");
                }
                sb.append(entry.getKey())
                        .append(" = ")
                        .append(formatAppendVariableValue(entry.getValue(), userLocaleMessages));
            }
            return sb.append("}").toString();
        }
        // Any other object falls back to String.valueOf.
        return String.valueOf(raw);
    }

    private void appendRules(StringBuilder userMessage, String ruleGroupId, boolean userLocaleMessages) {
        // A blank group id means no rules section.
        if (StringUtils.isBlank(ruleGroupId)) {
            return;
        }
        long gid;
        try {
            // A non-numeric group id is skipped silently, leaving the message without rules rather
            // than failing.
            gid = Long.parseLong(ruleGroupId.trim());
        } catch (NumberFormatException ignored) {
            return;
        }
        List<PlusAiRule> rules = plusAiRuleService.findByGroupIdOrdered(gid);
        // No header is written when the group has no rules.
        if (rules.isEmpty()) {
            return;
        }
        userMessage.append("\n\n").append(FormFillI18n.message("plusai.formfill.user.rulesSection", userLocaleMessages)).append('\n');
        int i = 1;
        for (PlusAiRule rule : rules) {
            // Rules are numbered from 1 in the service's order, and each text is trimmed, so
            // getRuleText must be non-null.
            userMessage.append(i++).append(". ").append(rule.getRuleText().trim()).append('\n');
        }
    }
}
