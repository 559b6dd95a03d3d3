/*
 * Builds the system prompt for a chat by joining a configured message with a text section that
 * describes process data. buildSystemMessage calls buildContextSection, which writes a labelled
 * block for the current process and then one block per related process fetched through
 * ProcessService. Each block filters the variables and regroups table column variables into row
 * lists, using table definitions from XpdlTableService. The result is then printed as pretty JSON
 * through the shared ObjectMapper. Lookup failures are caught and become empty lists, null or an
 * "unavailable" line, so a prompt is still produced.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusai.PlusAiI18n;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.xpdl.table.Column;
import com.valdador.pwfl.xpdl.table.Table;
import com.valdador.pwfl.xpdl.table.XpdlTableService;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChatAiContextBuilder {

    /**
     * The same instance parses JSON table strings and pretty-prints each block; it is never
     * reconfigured after construction.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private ProcessService processService;

    @Autowired
    private XpdlTableService xpdlTableService;

    /**
     * The result is the trimmed configured message, a blank line, then the context section, and
     * either part may be absent; for example, "Be brief" plus a section gives "Be brief\n\n--- ...
     * ---\n{...}".
     */
    public String buildSystemMessage(
            final String configuredSystemMessage,
            final String processId,
            final String activityId,
            final Map<String, Object> currentProcessVariables,
            final String[] relatedProcessIds,
            final String[] relatedProcessFields
    ) {
        final StringBuilder output = new StringBuilder();
        if (StringUtils.isNotBlank(configuredSystemMessage)) {
            output.append(configuredSystemMessage.trim());
        }

        final String contextSection = buildContextSection(
                processId,
                activityId,
                currentProcessVariables,
                relatedProcessIds,
                relatedProcessFields
        );
        if (StringUtils.isBlank(contextSection)) {
            return output.toString();
        }

        // The blank-line separator is added only after a configured message, so a prompt without
        // one starts directly with the context section.
        if (!output.isEmpty()) {
            output.append("\n\n");
        }
        output.append(contextSection);
        return output.toString();
    }

    /**
     * The current process comes first, with its activity id and every variable (null allowed
     * fields means no filtering). Related processes follow in order of first appearance after
     * trimming and de-duplication, each without an activity id and limited to the related fields.
     */
    private String buildContextSection(
            final String processId,
            final String activityId,
            final Map<String, Object> currentProcessVariables,
            final String[] relatedProcessIds,
            final String[] relatedProcessFields
    ) {

        final StringBuilder section = new StringBuilder();

        // A null variable map becomes an empty map, which the block renders as the unavailable
        // line under its header.
        appendProcessContextBlock(
                section,
                PlusAiI18n.message("plusai.chatai.context.currentProcess", false),
                processId,
                activityId,
                currentProcessVariables != null ? currentProcessVariables : Map.of(),
                null
        );

        // The field list is sanitized once and applied to every related process; an empty result
        // keeps all of their variables.
        final List<String> relatedFields = sanitizeStringArray(relatedProcessFields);
        for (final String relatedProcessId : sanitizeStringArray(relatedProcessIds)) {
            // The try also wraps the append call, so an exception while building a related block
            // lands in the catch too. One failing process produces an unavailable block and the
            // loop moves on to the rest.
            try {
                final Map<String, Object> relatedContext = processService.getProcessContext(relatedProcessId);
                appendProcessContextBlock(
                        section,
                        PlusAiI18n.message("plusai.chatai.context.relatedProcess", false),
                        relatedProcessId,
                        null,
                        relatedContext,
                        relatedFields
                );
            } catch (final Exception ignored) {
                appendUnavailableProcessBlock(section, relatedProcessId);
            }
        }

        // The trim drops the newline that ends the last block.
        return section.toString().trim();
    }

    /**
     * The previous block already ends in '\n', so the extra '\n' leaves one empty line between
     * blocks. Filtering runs before table normalization, so table promotion only sees the allowed
     * keys.
     */
    private void appendProcessContextBlock(
            final StringBuilder section,
            final String processLabel,
            final String processId,
            final String activityId,
            final Map<String, Object> rawContext,
            final List<String> allowedFields
    ) {
        if (!section.isEmpty()) {
            section.append('\n');
        }
        section.append("--- ").append(processLabel).append(": ").append(processId).append(" ---\n");

        if (rawContext == null || rawContext.isEmpty()) {
            section.append(PlusAiI18n.message("plusai.chatai.context.unavailable", false)).append('\n');
            return;
        }

        // Filtering can empty the map when none of the allowed fields exist in the context, and
        // that case prints the same unavailable line.
        final Map<String, Object> filteredContext = filterMapByAllowedKeys(rawContext, allowedFields);
        if (filteredContext.isEmpty()) {
            section.append(PlusAiI18n.message("plusai.chatai.context.unavailable", false)).append('\n');
            return;
        }

        final Map<String, Object> normalizedContext = normalizeProcessContextTables(processId, activityId, filteredContext);
        appendProcessVariables(section, normalizedContext);
    }

    /**
     * Uses the same header layout as appendProcessContextBlock, always with the related-process
     * label, followed only by the unavailable line.
     */
    private void appendUnavailableProcessBlock(final StringBuilder section, final String processId) {
        if (!section.isEmpty()) {
            section.append('\n');
        }
        section.append("--- ").append(PlusAiI18n.message("plusai.chatai.context.relatedProcess", false))
                .append(": ")
                .append(processId)
                .append(" ---\n")
                .append(PlusAiI18n.message("plusai.chatai.context.unavailable", false))
                .append('\n');
    }

    /**
     * With no allowed keys the whole source is copied. Otherwise the output follows the order of
     * allowedKeys and skips absent keys: source {a:1,b:2,c:3} with allowed [c,x,a] gives
     * {c:3,a:1}. The merge function keeps the first value if a key repeats.
     */
    private Map<String, Object> filterMapByAllowedKeys(
            final Map<String, Object> source,
            final List<String> allowedKeys
    ) {
        if (source == null || source.isEmpty()) {
            return Map.of();
        }
        if (allowedKeys == null || allowedKeys.isEmpty()) {
            return new LinkedHashMap<>(source);
        }
        return allowedKeys.stream()
                .filter(source::containsKey)
                .collect(Collectors.toMap(
                        key -> key,
                        source::get,
                        (left, right) -> left,
                        LinkedHashMap::new
                ));
    }

    /**
     * Works on a copy so the caller's map is not changed. For each resolved table, its column
     * variables are folded into one value stored under the table id.
     */
    private Map<String, Object> normalizeProcessContextTables(
            final String processId,
            final String activityId,
            final Map<String, Object> source
    ) {
        if (source == null || source.isEmpty()) {
            return source;
        }

        final Map<String, Object> normalized = new LinkedHashMap<>(source);
        for (final Table table : resolveGlobalTables(processId, activityId)) {
            promoteTableColumns(normalized, table);
        }
        return normalized;
    }

    /**
     * The first non-empty result wins. The order is: heuristic tables by process id, then global
     * tables by resolved definition id, then heuristic tables for the activity. Related processes
     * pass a null activity id, so they stop after the second lookup, and an unresolvable
     * definition id ends the search with no tables.
     */
    private List<Table> resolveGlobalTables(final String processId, final String activityId) {
        final String trimmedProcessId = StringUtils.trimToNull(processId);
        if (trimmedProcessId == null) {
            return List.of();
        }

        // Table lookups use the JVM default locale, not a per-user locale.
        final Locale locale = Locale.getDefault();

        List<Table> tables = tryHeuristicGlobalTables(trimmedProcessId, locale);
        if (!tables.isEmpty()) {
            return tables;
        }

        final String processDefinitionId = resolveProcessDefinitionId(trimmedProcessId);
        if (processDefinitionId == null) {
            return List.of();
        }

        tables = tryGlobalTables(processDefinitionId, locale);
        if (!tables.isEmpty()) {
            return tables;
        }

        if (StringUtils.isNotBlank(activityId)) {
            tables = tryHeuristicGlobalTablesForActivity(
                    processDefinitionId, activityId.trim(), locale);
        }
        return tables;
    }

    /**
     * A null result and any exception both become an empty list, so resolveGlobalTables can go on
     * to its next lookup.
     */
    private List<Table> tryHeuristicGlobalTables(
            final String processId, final Locale locale) {
        try {
            final List<Table> tables = xpdlTableService.getHeuristicGlobalTables(processId, locale);
            return tables != null ? tables : List.of();
        } catch (final Exception ignored) {
            return List.of();
        }
    }

    /**
     * Same contract as the heuristic lookup, but keyed by process definition id.
     */
    private List<Table> tryGlobalTables(
            final String processDefinitionId, final Locale locale) {
        try {
            final List<Table> tables = xpdlTableService.getGlobalTables(processDefinitionId, locale);
            return tables != null ? tables : List.of();
        } catch (final Exception ignored) {
            return List.of();
        }
    }

    /**
     * Same contract again; this is the last lookup, used only when an activity id is present.
     */
    private List<Table> tryHeuristicGlobalTablesForActivity(
            final String processDefinitionId, final String activityId, final Locale locale) {
        try {
            final List<Table> tables = xpdlTableService.getHeuristicGlobalTablesForActivity(
                    processDefinitionId, activityId, locale);
            return tables != null ? tables : List.of();
        } catch (final Exception ignored) {
            return List.of();
        }
    }

    /**
     * The definition id is read from the process loaded by getProcess when it is present and
     * non-blank; otherwise getProcessDefinition is asked with the same id. The result is trimmed,
     * and any exception returns null.
     */
    private String resolveProcessDefinitionId(final String processId) {
        try {
            com.valdador.pwfl.workflow.process.Process process = processService.getProcess(
                    processId, new String[]{"processDefinition"});
            if (process != null
                    && process.getProcessDefinition() != null
                    && StringUtils.isNotBlank(process.getProcessDefinition().getProcessDefinitionId())) {
                return process.getProcessDefinition().getProcessDefinitionId().trim();
            }
            ProcessDefinition processDefinition = processService.getProcessDefinition(processId);
            if (processDefinition == null
                    || !StringUtils.isNotBlank(processDefinition.getProcessDefinitionId())) {
                return null;
            }
            return processDefinition.getProcessDefinitionId().trim();
        } catch (final Exception ignored) {
            return null;
        }
    }

    /**
     * If the context already holds a table-shaped value under the table id, that value is kept and
     * only the loose column variables are dropped. Otherwise each column's value is split on ';'
     * into rows. Example: table "items" with columns "name" = "a;b" and "items/qty" = "1" becomes
     * items = [{name:"a", qty:"1"}, {name:"b", qty:""}].
     */
    private void promoteTableColumns(final Map<String, Object> context, final Table table) {
        if (table == null || StringUtils.isBlank(table.getId())) {
            return;
        }

        final String tableId = table.getId().trim();
        if (isJsonTableValue(context.get(tableId))) {
            removeTableColumns(context, table, tableId);
            return;
        }

        final List<Column> columns = table.getColumns();
        if (columns == null || columns.isEmpty()) {
            return;
        }

        final List<String> columnVarIds = new ArrayList<>();
        final Map<String, List<String>> columnValuesByVarId = new LinkedHashMap<>();
        int rowCount = 0;
        for (final Column column : columns) {
            // Columns without a variable id cannot be matched to any key and are skipped.
            if (column == null || StringUtils.isBlank(column.getVarId())) {
                continue;
            }

            final String columnVarId = column.getVarId().trim();
            final String contextKey = findColumnContextKey(context, tableId, columnVarId);
            // A column with no matching key adds no entry at all to the rows, not even an empty
            // string.
            if (contextKey == null) {
                continue;
            }

            columnVarIds.add(columnVarId);
            final List<String> splitValues = splitLegacyColumnValues(context.get(contextKey));
            columnValuesByVarId.put(columnVarId, splitValues);
            // The row count is the longest column. splitLegacyColumnValues returns at least one
            // element, so any matched column yields at least one row.
            rowCount = Math.max(rowCount, splitValues.size());
        }

        // When no column matched, nothing is written under the table id, but the removal below
        // still runs.
        if (rowCount > 0) {
            final List<Map<String, Object>> rows = new ArrayList<>();
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                final Map<String, Object> row = new LinkedHashMap<>();
                for (final String columnVarId : columnVarIds) {
                    final List<String> values = columnValuesByVarId.get(columnVarId);
                    row.put(extractShortVarId(columnVarId), values != null && rowIndex < values.size()
                            ? values.get(rowIndex)
                            : "");
                }
                rows.add(row);
            }
            // This replaces any value already under the table id that was not table-shaped.
            context.put(tableId, rows);
        }

        // Removal comes after promotion so each value is printed once, inside the rows, and not
        // again as a loose variable.
        removeTableColumns(context, table, tableId);
    }

    /**
     * Four key forms are tried in order and the first present one is used. For varId "form/price"
     * in table "items" these are "form/price", "items/form/price", "price", "items/price".
     */
    private String findColumnContextKey(
            final Map<String, Object> context,
            final String tableId,
            final String columnVarId
    ) {
        if (context.containsKey(columnVarId)) {
            return columnVarId;
        }

        final String legacyColumnKey = tableId + "/" + columnVarId;
        if (context.containsKey(legacyColumnKey)) {
            return legacyColumnKey;
        }

        final String shortVarId = extractShortVarId(columnVarId);
        if (context.containsKey(shortVarId)) {
            return shortVarId;
        }

        final String shortLegacyColumnKey = tableId + "/" + shortVarId;
        if (context.containsKey(shortLegacyColumnKey)) {
            return shortLegacyColumnKey;
        }

        return null;
    }

    /**
     * Returns the text after the last '/', or the whole id when there is no slash or the slash is
     * the last character: "a/b/c" gives "c", "a/" stays "a/".
     */
    private String extractShortVarId(final String columnVarId) {
        final int separatorIndex = columnVarId.lastIndexOf('/');
        if (separatorIndex >= 0 && separatorIndex < columnVarId.length() - 1) {
            return columnVarId.substring(separatorIndex + 1);
        }
        return columnVarId;
    }

    /**
     * All four forms from findColumnContextKey are removed for every column, whichever one held
     * the value. A loose variable whose key equals a column's short id is removed as well.
     */
    private void removeTableColumns(final Map<String, Object> context, final Table table, final String tableId) {
        final List<Column> columns = table.getColumns();
        if (columns == null) {
            return;
        }

        for (final Column column : columns) {
            if (column == null || StringUtils.isBlank(column.getVarId())) {
                continue;
            }
            final String columnVarId = column.getVarId().trim();
            removeTableColumnKeys(context, tableId, columnVarId);
        }
    }

    private void removeTableColumnKeys(
            final Map<String, Object> context,
            final String tableId,
            final String columnVarId
    ) {
        context.remove(columnVarId);
        context.remove(tableId + "/" + columnVarId);
        final String shortVarId = extractShortVarId(columnVarId);
        context.remove(shortVarId);
        context.remove(tableId + "/" + shortVarId);
    }

    /**
     * Non-string values are stringified first. Null gives [""] so it still counts as one row, and
     * the -1 limit keeps trailing empty cells: "a;;b;" gives ["a","","b",""].
     */
    private List<String> splitLegacyColumnValues(final Object rawValue) {
        if (rawValue == null) {
            return List.of("");
        }

        final String textValue = String.valueOf(rawValue);
        if (!textValue.contains(";")) {
            return List.of(textValue);
        }

        return Arrays.stream(textValue.split(";", -1)).toList();
    }

    /**
     * Writes the unified data as pretty JSON followed by a newline.
     */
    private void appendProcessVariables(final StringBuilder section, final Map<String, Object> source) {
        if (source == null || source.isEmpty()) {
            return;
        }

        final Map<String, Object> processData = buildUnifiedProcessData(source);

        section.append(formatProcessJson(processData)).append('\n');
    }

    /**
     * Keys are visited in sorted order so the output is stable. Table-shaped values are parsed,
     * and any remaining "group/column" keys are collected per group and appended as row tables
     * after the loop. Example: "t/a" = "1;2" and "t/b" = "x" with no "t" key give t = [{a:"1",
     * b:"x"}, {a:"2", b:""}].
     */
    private Map<String, Object> buildUnifiedProcessData(final Map<String, Object> source) {
        final Map<String, Object> result = new LinkedHashMap<>();
        final Map<String, Map<String, List<String>>> legacyTableColumns = new LinkedHashMap<>();

        for (final String key : source.keySet().stream().sorted().toList()) {
            final Object value = source.get(key);

            if (isJsonTableValue(value)) {
                result.put(key, normalizeJsonTableValue(value));
                continue;
            }

            final String tableGroup = resolveLegacyTableGroup(key);
            if (tableGroup != null) {
                // The column name is everything after the first '/', so "t/x/y" goes to group "t"
                // as column "x/y". This differs from extractShortVarId, which uses the last '/'.
                final String columnName = key.substring(key.indexOf('/') + 1);
                legacyTableColumns
                        .computeIfAbsent(tableGroup, ignored -> new LinkedHashMap<>())
                        .put(columnName, splitLegacyColumnValues(value));
                continue;
            }

            result.put(key, normalizeScalarJsonValue(value));
        }

        for (final Map.Entry<String, Map<String, List<String>>> tableEntry : legacyTableColumns.entrySet()) {
            // An explicit value under the group name wins, and the grouped column values are then
            // left out of the output.
            if (result.containsKey(tableEntry.getKey())) {
                continue;
            }
            result.put(tableEntry.getKey(), buildLegacyTableRows(tableEntry.getValue()));
        }

        return result;
    }

    /**
     * Rows are padded like promoteTableColumns: the longest list sets the count, and shorter
     * columns get "". An empty column map yields an empty list.
     */
    private List<Map<String, Object>> buildLegacyTableRows(final Map<String, List<String>> columnValues) {
        final int rowCount = columnValues.values().stream().mapToInt(List::size).max().orElse(0);
        final List<Map<String, Object>> rows = new ArrayList<>();

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            final Map<String, Object> row = new LinkedHashMap<>();
            for (final Map.Entry<String, List<String>> column : columnValues.entrySet()) {
                final List<String> values = column.getValue();
                row.put(column.getKey(), rowIndex < values.size() ? values.get(rowIndex) : "");
            }
            rows.add(row);
        }

        return rows;
    }

    /**
     * A string is parsed into lists and maps so it embeds as JSON and not as an escaped string. If
     * parsing fails, for example on "[broken", the original string is kept, and list values pass
     * through unchanged.
     */
    private Object normalizeJsonTableValue(final Object value) {
        if (value instanceof final String textValue) {
            try {
                return objectMapper.readValue(StringUtils.trim(textValue), Object.class);
            } catch (final Exception ignoredException) {
                return value;
            }
        }
        return value;
    }

    /**
     * Null becomes "". Arrays, including primitive arrays via reflection, and iterables become
     * lists, with each element normalized recursively. The Map check only matters for an object
     * that is both Iterable and Map, and every other value is returned as is.
     */
    private Object normalizeScalarJsonValue(final Object value) {
        if (value == null) {
            return "";
        }
        if (value.getClass().isArray()) {
            final int arraySize = Array.getLength(value);
            final List<Object> items = new ArrayList<>();
            for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++) {
                items.add(normalizeScalarJsonValue(Array.get(value, arrayIndex)));
            }
            return items;
        }
        if (value instanceof final Iterable<?> iterable) {
            if (value instanceof Map) {
                return value;
            }
            final List<Object> items = new ArrayList<>();
            for (final Object element : iterable) {
                items.add(normalizeScalarJsonValue(element));
            }
            return items;
        }
        return value;
    }

    /**
     * If serialization fails, the map's toString is used so the block still has text.
     */
    private String formatProcessJson(final Map<String, Object> processData) {
        try {
            return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(processData);
        } catch (final Exception ignoredException) {
            return String.valueOf(processData);
        }
    }

    /**
     * Returns the text before the first '/', or null when there is no slash or it is the first
     * character: "/x" gives null, "t/" gives "t".
     */
    private String resolveLegacyTableGroup(final String variableId) {
        if (variableId == null) {
            return null;
        }
        final int separatorIndex = variableId.indexOf('/');
        if (separatorIndex <= 0) {
            return null;
        }
        return variableId.substring(0, separatorIndex);
    }

    /**
     * Only a string whose trimmed form starts with '[', an empty list, or a list whose first
     * element is a Map counts. Later elements are not checked, and List.of("a") is not a table.
     */
    private boolean isJsonTableValue(final Object value) {
        if (value instanceof final String textValue) {
            final String trimmedValue = StringUtils.trim(textValue);
            return StringUtils.isNotEmpty(trimmedValue)
                    && trimmedValue.startsWith("[");
        }
        if (value instanceof final List<?> rows) {
            return rows.isEmpty() || rows.get(0) instanceof Map;
        }
        return false;
    }

    /**
     * Trims, drops null or blank entries and removes duplicates, keeping first-seen order: [" p1",
     * "p1", "", " "] gives ["p1"].
     */
    private List<String> sanitizeStringArray(final String[] values) {
        if (values == null || values.length == 0) {
            return List.of();
        }
        return Arrays.stream(values)
                .map(StringUtils::trimToNull)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }
}
