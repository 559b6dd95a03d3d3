/*
 * Builds a Markdown context section for a form-fill prompt from other processes whose indexes
 * match the values of the similarity variables. buildDbMatchSection turns those variables into a
 * criteria map, asks ProcessFinder for matches within the given process definition, drops the
 * current process and keeps the newest ones up to the limit, then reads each match's context from
 * ProcessService. The field ids shown are either the explicit selection or the union of the
 * similarity, target and prompt-append variables. They are grouped by the prefix before '/', with
 * unprefixed fields listed first, and headings come from FormFillI18n.
 */
package com.valdador.plugin.plusai.prompt.formfill.dbmatch;

import com.valdador.plugin.plusai.prompt.formfill.FormFillI18n;
import com.valdador.plugin.plusai.prompt.formfill.enums.FoundProcessFieldsMode;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the optional DB-match context section for an AI Form Fill prompt by
 * looking up matching processes and injecting their selected field values.
 *
 * <p>Headings are translated either in the user's locale or in the model locale,
 * depending on {@code userLocaleMessages}.
 */
@Component
public class AiFormDbMatchSnippetBuilder {

    private static final Logger log = LoggerFactory.getLogger(AiFormDbMatchSnippetBuilder.class);
    /**
     * Group key for field ids with no usable '/' prefix; its lines are written first and without a
     * table heading.
     */
    private static final String ROOT_TABLE_GROUP = "";

    @Autowired
    private ProcessFinder processFinder;

    @Autowired
    private ProcessService processService;

    /**
     * Builds a section listing the processes matching the supplied criteria.
     * The number of processes included is bounded by {@code dbMatchProcessLimit}.
     * Returns an empty string when no criteria are provided; when no matching
     * process is found, the section contains a "no processes" note.
     */
    public String buildDbMatchSection(
            Variable[] similarityVariableIds,
            Variable[] targetVariables,
            Variable[] promptAppendVariables,
            String processDefId,
            String currentProcessId,
            int dbMatchProcessLimit,
            FoundProcessFieldsMode foundProcessFieldsMode,
            Variable[] foundProcessFields,
            boolean userLocaleMessages) {
        // Keys are trimmed variable ids mapped to their current values, and null values are kept.
        // When every similarity variable is null or has a blank id, the whole section is skipped,
        // not just the lookup.
        Map<String, Object> criteria = buildCriteriaMap(similarityVariableIds);
        if (criteria.isEmpty()) {
            return "";
        }
        // A blank definition id or a failed lookup yields an empty list instead of an exception,
        // so the section still renders with the no-processes note.
        List<Process> matchedProcesses =
                findMatchedProcesses(processDefId, currentProcessId, criteria, dbMatchProcessLimit);

        List<String> effectiveFieldIds = resolveEffectiveFieldIds(
                foundProcessFieldsMode, foundProcessFields, similarityVariableIds, targetVariables, promptAppendVariables);

        StringBuilder section = new StringBuilder();
        section.append("\n\n").append(FormFillI18n.message("plusai.formfill.dbMatch.sectionHeader", userLocaleMessages)).append('\n');
        // Detail is blank when no process matched, when no field id resolved, or when every match
        // had a blank process id; all three cases produce the same note.
        String detail = buildFoundProcessFieldsSection(effectiveFieldIds, matchedProcesses, userLocaleMessages);
        if (StringUtils.isBlank(detail)) {
            section.append(FormFillI18n.message("plusai.formfill.dbMatch.noProcesses", userLocaleMessages)).append('\n');
        } else {
            section.append(detail);
        }
        return section.toString();
    }

    /**
     * Resolves which variable Ids are exposed for matched processes.
     */
    private static List<String> resolveEffectiveFieldIds(
            FoundProcessFieldsMode mode,
            Variable[] foundProcessFields,
            Variable[] similarityVariableIds,
            Variable[] targetVariables,
            Variable[] promptAppendVariables) {
        Set<String> ids = new LinkedHashSet<>();
        // Only SELECTED uses the explicit list; every other mode, including null, merges the three
        // lists. The LinkedHashSet keeps first-seen order and drops duplicates, so similarity [a,
        // b] plus target [b, c] gives [a, b, c].
        if (mode == FoundProcessFieldsMode.SELECTED) {
            collectVariableIds(foundProcessFields, ids);
        } else {
            collectVariableIds(similarityVariableIds, ids);
            collectVariableIds(targetVariables, ids);
            collectVariableIds(promptAppendVariables, ids);
        }
        return new ArrayList<>(ids);
    }

    private static void collectVariableIds(Variable[] variables, Set<String> destination) {
        if (variables == null) {
            return;
        }
        for (Variable variable : variables) {
            if (variable == null) {
                continue;
            }
            // Ids are trimmed and blank ones dropped, matching how criteria keys are built; the
            // later context lookup uses these trimmed ids as keys.
            String variableId = StringUtils.trimToNull(variable.getId());
            if (variableId != null) {
                destination.add(variableId);
            }
        }
    }

    /**
     * Finds processes in the given process definition that match the supplied
     * criteria, excluding the current process, sorted newest-first and limited
     * to the configured count.
     */
    private List<Process> findMatchedProcesses(String processDefId, String currentProcessId,
            Map<String, Object> criteria, int maxProcesses) {
        if (StringUtils.isBlank(processDefId)) {
            return Collections.emptyList();
        }
        // A blank current id becomes null, which disables the exclusion filter below.
        String trimmedCurrentProcessId = StringUtils.trimToNull(currentProcessId);
        try {
            List<Process> matches = processFinder.findByIndexes(
                    processDefId.trim(), criteria, new String[]{"processDefinition"});
            // Newest first by created time, with processes lacking a time placed last. The limit
            // is applied after the current process is removed, so it never takes a slot. A limit
            // of zero gives an empty list, and a negative limit makes Stream.limit throw, which
            // the catch turns into an empty list.
            return matches.stream()
                    .filter(process -> process != null
                            && (trimmedCurrentProcessId == null
                            || !StringUtils.equals(trimmedCurrentProcessId, process.getProcessId())))
                    .sorted(Comparator.comparing(Process::getCreatedTime,
                            Comparator.nullsLast(Comparator.reverseOrder())))
                    .limit(maxProcesses)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // The broad catch covers both the finder call and the stream processing, so no lookup
            // error reaches the caller.
            log.warn("DB match lookup failed", e);
            return Collections.emptyList();
        }
    }

    private static Map<String, Object> buildCriteriaMap(Variable[] similarityVariableIds) {
        Map<String, Object> criteria = new LinkedHashMap<>();
        if (similarityVariableIds == null) {
            return criteria;
        }
        for (Variable variable : similarityVariableIds) {
            // If two variables trim to the same id, the later value overwrites the earlier one
            // while the key keeps its first position in the LinkedHashMap.
            if (variable == null || StringUtils.isBlank(variable.getId())) {
                continue;
            }
            String variableId = variable.getId().trim();
            Object variableValue = variable.getValue();
            criteria.put(variableId, variableValue);
        }
        return criteria;
    }

    /**
     * Renders matched processes with selected field values into Markdown. Fields
     * are grouped by their prefix before '/'; values come from process context.
     */
    private String buildFoundProcessFieldsSection(List<String> fieldIds, List<Process> matchedProcesses, boolean userLocaleMessages) {
        if (matchedProcesses == null || matchedProcesses.isEmpty()) {
            return "";
        }
        if (fieldIds == null || fieldIds.isEmpty()) {
            return "";
        }

        StringBuilder out = new StringBuilder();
        // The counter advances only for rendered processes, so numbering stays continuous when a
        // process is skipped for a blank id.
        int matchIndex = 1;

        for (Process process : matchedProcesses) {
            if (process == null || StringUtils.isBlank(process.getProcessId())) {
                continue;
            }
            // One context fetch per matched process, so the process limit also bounds the number
            // of these calls.
            Map<String, Object> matchedContext = processService.getProcessContext(process.getProcessId());
            out.append(FormFillI18n.message("plusai.formfill.dbMatch.matchHeader", userLocaleMessages, matchIndex++, process.getProcessId())).append('\n');

            Map<String, List<String>> groupedLines = groupFieldsByTable(fieldIds, matchedContext);
            // A process whose context holds none of the fields still gets its header, followed by
            // the no-fields note.
            if (groupedLines.isEmpty()) {
                out.append(FormFillI18n.message("plusai.formfill.dbMatch.noFieldsInProcess", userLocaleMessages)).append('\n');
                continue;
            }
            appendGroupedLines(out, groupedLines, userLocaleMessages);
        }
        return out.toString();
    }

    /**
     * Groups selected fields by their prefix before '/', skipping fields that
     * are absent from the matched process context.
     */
    private static Map<String, List<String>> groupFieldsByTable(List<String> fieldIds, Map<String, Object> matchedContext) {
        Map<String, List<String>> grouped = new LinkedHashMap<>();
        for (String fieldId : fieldIds) {
            // containsKey is used instead of a null check so that a field present with a null
            // value is still listed, rendered as (null).
            if (!matchedContext.containsKey(fieldId)) {
                log.debug("Field '{}' not present in matched process context \u2014 skipped.", fieldId);
                continue;
            }
            Object value = matchedContext.get(fieldId);
            String group = resolveTableGroup(fieldId);
            // For example, "orders/amount" goes to group "orders" and "status" to the root group;
            // groups keep the order in which fieldIds first reach them.
            grouped.computeIfAbsent(group, key -> new ArrayList<>())
                    .add("- `" + fieldId + "` = " + formatValue(value));
        }
        return grouped;
    }

    /**
     * Writes the root-table group (if present) followed by the named table groups.
     */
    private static void appendGroupedLines(StringBuilder out, Map<String, List<String>> groupedLines, boolean userLocaleMessages) {
        // Root lines are written first even if a named group appeared earlier in the map, and the
        // loop below skips the root group so it is not written twice.
        if (groupedLines.containsKey(ROOT_TABLE_GROUP)) {
            for (String line : groupedLines.get(ROOT_TABLE_GROUP)) {
                out.append(line).append('\n');
            }
        }
        for (Map.Entry<String, List<String>> entry : groupedLines.entrySet()) {
            String group = entry.getKey();
            if (ROOT_TABLE_GROUP.equals(group)) {
                continue;
            }
            out.append(FormFillI18n.message("plusai.formfill.dbMatch.tableHeader", userLocaleMessages, group)).append('\n');
            for (String line : entry.getValue()) {
                out.append(line).append('\n');
            }
        }
    }

    private static String resolveTableGroup(String variableId) {
        if (variableId == null) {
            return ROOT_TABLE_GROUP;
        }
        int separatorIndex = variableId.indexOf('/');
        // Index -1 (no slash) and index 0 (leading slash, as in "/x") both fall back to the root
        // group. Only the first slash splits, so "a/b/c" goes to group "a".
        if (separatorIndex <= 0) {
            return ROOT_TABLE_GROUP;
        }
        return variableId.substring(0, separatorIndex);
    }

    /**
     * Formats a field value for Markdown injection; arrays render as
     * {@code [a, b, c]}, other values use {@link String#valueOf(Object)}.
     */
    private static String formatValue(Object value) {
        // An explicit marker lets the model tell a null value apart from an empty string.
        if (value == null) {
            return "(null)";
        }
        Class<?> valueClass = value.getClass();
        // java.lang.reflect.Array also reads primitive arrays, so int[]{1, 2} renders as "[1, 2]";
        // nested arrays go through String.valueOf and print their default form.
        if (valueClass.isArray()) {
            int size = Array.getLength(value);
            StringJoiner joiner = new StringJoiner(", ", "[", "]");
            for (int i = 0; i < size; i++) {
                joiner.add(String.valueOf(Array.get(value, i)));
            }
            return joiner.toString();
        }
        return String.valueOf(value);
    }
}
