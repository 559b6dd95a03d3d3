/*
 * Builds a prompt text section listing field values from earlier processes whose indexes match the
 * current similarity variables. buildDbMatchSection first turns those variables into a criteria
 * map. It then asks ProcessFinder for matching processes, drops the current one, sorts them newest
 * first and caps the count. Next it decides which field ids to show, and for each process it loads
 * the context through ProcessService. Finally it groups the fields by the prefix before a slash
 * and writes localized headers plus "- `id` = value" lines. A failed lookup is logged and treated
 * as no match, so prompt building continues.
 */
package com.valdador.plugin.plusai.prompt.formfill.dbmatch;

import com.valdador.plugin.plusai.PlusAiI18n;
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
import org.apache.commons.lang3.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AiFormDbMatchSnippetBuilder {

    private static final Logger log = LoggerFactory.getLogger(AiFormDbMatchSnippetBuilder.class);

    /** Pseudo-table label for fields without {@code Table/Field} names. */
    private static final String ROOT_TABLE_GROUP = "";

    /**
     * Looks up earlier processes by index values; only findMatchedProcesses uses it.
     */
    @Autowired
    private ProcessFinder processFinder;

    /**
     * Supplies the variable context of each matched process when its fields are printed.
     */
    @Autowired
    private ProcessService processService;

    /**
     * Builds the DB-match prompt section from Form Fill configuration.
     *
     * @param similarityVariables criteria variables matched against previous process indexes; built as the database filter map
     * @param targetVariables fill targets included in process fields when not in {@linkplain FoundProcessFieldsMode#SELECTED selected} mode
     * @param promptAppendVariables optional prompt-only fields; included with {@code targetVariables} when not in selected mode
     */
    public String buildDbMatchSection(
        Variable[] similarityVariables,
        Variable[] targetVariables,
        Variable[] promptAppendVariables,
        String processDefinitionId,
        String currentProcessId,
        int maxProcesses,
        FoundProcessFieldsMode foundProcessFieldsMode,
        Variable[] foundProcessFieldsSelection,
        boolean userLocaleMessages
    ) {
        // With no criteria, no lookup is made and no header is written, so the caller gets an
        // empty string rather than a no-processes note.
        Map<String, Object> criteria = buildCriteriaMap(similarityVariables);
        if (criteria.isEmpty()) {
            return "";
        }

        // The returned list is already filtered, sorted and capped. An empty list can mean either
        // no match or a failed lookup.
        List<Process> processes = findMatchedProcesses(
            processDefinitionId,
            currentProcessId,
            criteria,
            maxProcesses
        );
        List<String> effectiveVariableIds = resolveEffectiveFieldIds(
            foundProcessFieldsMode,
            foundProcessFieldsSelection,
            similarityVariables,
            targetVariables,
            promptAppendVariables
        );

        // From here on the header is always written, so any non-empty criteria yields a section
        // that starts with two line breaks and the localized header.
        StringBuilder section = new StringBuilder();
        section.append("\n\n")
            .append(PlusAiI18n.message("plusai.formfill.dbMatch.sectionHeader", userLocaleMessages))
            .append('\n');

        String fieldsSection = buildFoundProcessFieldsSection(effectiveVariableIds, processes, userLocaleMessages);
        // The fields section is blank when there are no processes or no field ids to show. In
        // either case the localized no-processes line replaces the body.
        if (StringUtils.isBlank(fieldsSection)) {
            section.append(PlusAiI18n.message("plusai.formfill.dbMatch.noProcesses", userLocaleMessages)).append('\n');
        } else {
            section.append(fieldsSection);
        }

        return section.toString();
    }

    /**
     * In {@linkplain FoundProcessFieldsMode#SELECTED selected} mode, uses the ids of
     * {@code foundProcessFieldsSelection}. In any other mode, collects the ids of
     * {@code similarityVariables}, {@code targetVariables}, and {@code promptAppendVariables}.
     */
    private static List<String> resolveEffectiveFieldIds(
        FoundProcessFieldsMode mode,
        Variable[] foundProcessFieldsSelection,
        Variable[] similarityVariables,
        Variable[] targetVariables,
        Variable[] promptAppendVariables
    ) {
        // LinkedHashSet drops repeats but keeps first-seen order; for example, similarity [a] and
        // targets [a, b] give [a, b].
        Set<String> ids = new LinkedHashSet<>();
        if (mode == FoundProcessFieldsMode.SELECTED) {
            collectVariableIds(foundProcessFieldsSelection, ids);
        } else {
            collectVariableIds(similarityVariables, ids);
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

            // Ids are trimmed and blank ones are skipped, so " a " and "a" count as one field.
            String variableId = StringUtils.trimToNull(variable.getId());
            if (variableId != null) {
                destination.add(variableId);
            }
        }
    }

    private List<Process> findMatchedProcesses(
        String processDefinitionId,
        String currentProcessId,
        Map<String, Object> criteria,
        int maxProcesses
    ) {
        // Without a definition id there is nothing to search in, so the result is empty and the
        // finder is not called.
        if (StringUtils.isBlank(processDefinitionId)) {
            return Collections.emptyList();
        }

        // Trimmed so that a padded current id still excludes the current process; null turns the
        // exclusion off.
        String trimmedCurrentProcessId = StringUtils.trimToNull(currentProcessId);
        try {
            List<Process> matchedProcesses = processFinder.findByIndexes(
                processDefinitionId.trim(),
                criteria,
                "processDefinition"
            );
            // Removes the current process by case-sensitive id comparison. Then orders by creation
            // time, latest first with missing times last, and applies the cap afterwards, so
            // maxProcesses 0 yields an empty list.
            return matchedProcesses.stream()
                .filter(process -> process != null
                    && (trimmedCurrentProcessId == null
                    || !Strings.CS.equals(trimmedCurrentProcessId, process.getProcessId())))
                .sorted(Comparator.comparing(Process::getCreatedTime, Comparator.nullsLast(Comparator.reverseOrder())))
                .limit(maxProcesses)
                .collect(Collectors.toList());
        } catch (Exception e) {
            // Any lookup error is logged and swallowed, including a negative maxProcesses rejected
            // by Stream.limit inside the try.
            log.warn("DB match lookup failed", e);
            return Collections.emptyList();
        }
    }

    private static Map<String, Object> buildCriteriaMap(Variable[] similarityVariables) {
        Map<String, Object> criteria = new LinkedHashMap<>();
        if (similarityVariables == null) {
            return criteria;
        }
        // Keys are trimmed ids, a later variable with the same id overwrites the earlier value,
        // and null values are kept as criteria.
        for (Variable variable : similarityVariables) {
            if (variable == null || StringUtils.isBlank(variable.getId())) {
                continue;
            }
            String variableId = variable.getId().trim();
            Object value = variable.getValue();
            criteria.put(variableId, value);
        }
        return criteria;
    }

    private String buildFoundProcessFieldsSection(
        List<String> variableIds,
        List<Process> processes,
        boolean userLocaleMessages
    ) {
        // Either emptiness ends the section with no match headers at all.
        if (processes == null || processes.isEmpty()) {
            return "";
        }

        if (variableIds == null || variableIds.isEmpty()) {
            return "";
        }

        StringBuilder out = new StringBuilder();
        // Numbering advances only for processes actually written, so skipped entries leave no gaps
        // in 1, 2, 3.
        int matchIndex = 1;
        for (Process process : processes) {
            if (process == null || StringUtils.isBlank(process.getProcessId())) {
                continue;
            }

            // One service call per written process; the context maps field ids to values.
            Map<String, Object> context = processService.getProcessContext(process.getProcessId());
            out.append(PlusAiI18n.message(
                "plusai.formfill.dbMatch.matchHeader",
                userLocaleMessages,
                matchIndex++,
                process.getProcessId()
            )).append('\n');

            // A process whose context holds none of the ids still gets its match header, followed
            // by the no-fields line.
            Map<String, List<String>> grouped = groupFieldsByTable(variableIds, context);
            if (grouped.isEmpty()) {
                out.append(PlusAiI18n.message("plusai.formfill.dbMatch.noFieldsInProcess", userLocaleMessages)).append('\n');
                continue;
            }

            appendGroupedLines(out, grouped, userLocaleMessages);
        }
        return out.toString();
    }

    private static Map<String, List<String>> groupFieldsByTable(List<String> variableIds, Map<String, Object> context) {
        Map<String, List<String>> grouped = new LinkedHashMap<>();
        for (String variableId : variableIds) {
            // Uses containsKey rather than a null check, so a field present with a null value
            // prints as (null) while an absent one is skipped.
            if (!context.containsKey(variableId)) {
                log.debug("Field '{}' not present in matched process context — skipped.", variableId);
                continue;
            }

            Object value = context.get(variableId);
            String tableGroup = resolveTableGroup(variableId);
            // Groups keep first-seen order, and each line shows the full id, for example "-
            // `Orders/Amount` = 12".
            grouped.computeIfAbsent(tableGroup, ignored -> new ArrayList<>())
                .add("- `" + variableId + "` = " + formatValue(value));
        }
        return grouped;
    }

    private static void appendGroupedLines(
        StringBuilder out,
        Map<String, List<String>> grouped,
        boolean userLocaleMessages
    ) {
        // Ungrouped fields print first with no table header, then each table prints in first-seen
        // order under its header. For example, ids [Orders/Amount, Name] print the Name line
        // before the Orders header.
        if (grouped.containsKey(ROOT_TABLE_GROUP)) {
            for (String line : grouped.get(ROOT_TABLE_GROUP)) {
                out.append(line).append('\n');
            }
        }

        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            String tableId = entry.getKey();
            if (ROOT_TABLE_GROUP.equals(tableId)) {
                continue;
            }

            out.append(PlusAiI18n.message("plusai.formfill.dbMatch.tableHeader", userLocaleMessages, tableId)).append('\n');
            for (String line : entry.getValue()) {
                out.append(line).append('\n');
            }
        }
    }

    private static String resolveTableGroup(String variableId) {
        if (variableId == null) {
            return ROOT_TABLE_GROUP;
        }

        // Only a slash after the first character starts a table: Orders/Amount gives Orders, while
        // Amount or /Amount fall to ROOT_TABLE_GROUP.
        int slashIndex = variableId.indexOf('/');
        if (slashIndex <= 0) {
            return ROOT_TABLE_GROUP;
        }
        return variableId.substring(0, slashIndex);
    }

    private static String formatValue(Object value) {
        if (value == null) {
            return "(null)";
        }

        Class<?> valueClass = value.getClass();
        // Arrays of any component type, primitives included, are read reflectively, so int[]{1, 2}
        // prints as [1, 2]; other values go through String.valueOf.
        if (valueClass.isArray()) {
            int length = Array.getLength(value);
            StringJoiner joiner = new StringJoiner(", ", "[", "]");
            for (int i = 0; i < length; i++) {
                joiner.add(String.valueOf(Array.get(value, i)));
            }
            return joiner.toString();
        }
        return String.valueOf(value);
    }
}
