/*
 * Registers eight Spring beans describing client-side operations on dynamic tables of a form:
 * clearing, inserting rows, reading or writing cells or whole columns, dumping the whole table and
 * finding or deleting rows. Every tool requires tableId, described by the shared text below. As in
 * the single-field configuration, these are schema-only definitions whose execution side is the
 * client, so calling execute on the server throws.
 */
package com.valdador.plugin.plusai.tools.client;

import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;

import java.util.Arrays;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Client-side PWFL VariableSetService tools.
 */
@Configuration
public class VariableSetClientPromptToolsConfiguration {

    /**
     * tableId is a string because it may be either a process-context ID such as linie_faktury or
     * the table's position on the form written as 0, 1 and so on.
     */
    private static final String TABLE_ID_DESCRIPTION =
            "ID tabeli dynamicznej z kontekstu procesu (np. linie_faktury) lub indeks tabeli na formularzu (0, 1, ...)";

    /**
     * Removes every row, not a selection. silent switches to the bulk-remove or storage mode named
     * in its description.
     */
    @Bean
    public PromptTool variableSetClearTool() {
        return new ClientPromptToolDefinition(
                "variable_set_clear",
                "Usuwa wszystkie wiersze z tabeli dynamicznej na formularzu (VariableSetService.clear).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalBoolean("silent", "Gdy true — tryb silent (bulkremove/storage).")
                )
        );
    }

    /**
     * All four extra parameters are optional. rowValues gives one row as a map of column ID to
     * value, and rows gives several such maps. index is the starting position and must be 0 or
     * more. The schema does not prevent passing both rowValues and rows, or neither.
     */
    @Bean
    public PromptTool variableSetInsertRowTool() {
        return new ClientPromptToolDefinition(
                "variable_set_insert_row",
                "Wstawia wiersz(e) do tabeli dynamicznej (VariableSetService.insertRow).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalInteger("index", "Indeks wiersza, od którego wstawić (>= 0)."),
                        PromptToolParameter.optionalBoolean("startEditing", "Czy rozpocząć edycję pierwszej edytowalnej komórki."),
                        PromptToolParameter.optionalObject("rowValues", "Wartości kolumn jednego wiersza: { kolumnaId: wartosc }."),
                        PromptToolParameter.optionalArray("rows", "Tablica wierszy do wstawienia (obiekty kolumnaId -> wartosc).")
                )
        );
    }

    /**
     * rowIndex is 0-based. Without it, the description says the whole column comes back joined by
     * semicolons, so a column holding a, b and c would read "a;b;c".
     */
    @Bean
    public PromptTool variableSetGetValueTool() {
        return new ClientPromptToolDefinition(
                "variable_set_get_value",
                "Odczytuje wartość komórki lub całej kolumny tabeli dynamicznej (VariableSetService.getValue).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.requiredString("variableId", "ID zmiennej kolumny w tabeli."),
                        PromptToolParameter.optionalInteger("rowIndex",
                                "Indeks wiersza (0-based). Gdy pominięty — zwraca wartości całej kolumny rozdzielone średnikiem.")
                )
        );
    }

    /**
     * value is always text. Without rowIndex, the description says it applies to the whole column
     * with ';' as separator, matching the format variable_set_get_value returns.
     */
    @Bean
    public PromptTool variableSetSetValueTool() {
        return new ClientPromptToolDefinition(
                "variable_set_set_value",
                "Ustawia wartość komórki lub całej kolumny tabeli dynamicznej (VariableSetService.setValue).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.requiredString("variableId", "ID zmiennej kolumny w tabeli."),
                        PromptToolParameter.requiredString("value", "Wartość do ustawienia (tekst)."),
                        PromptToolParameter.optionalInteger("rowIndex",
                                "Indeks wiersza (0-based). Gdy pominięty — ustawia wartości w całej kolumnie (separator ;).")
                )
        );
    }

    /**
     * Needs only tableId; the whole table comes back as JSON.
     */
    @Bean
    public PromptTool variableSetGetDataTool() {
        return new ClientPromptToolDefinition(
                "variable_set_get_data",
                "Zwraca całą zawartość tabeli dynamicznej jako JSON (VariableSetService.getVariableSetData).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION)
                )
        );
    }

    /**
     * criteria is required and is an array of objects, each pairing a column id with the value it
     * must equal.
     */
    @Bean
    public PromptTool variableSetGetRecordsByCriteriaTool() {
        return new ClientPromptToolDefinition(
                "variable_set_get_records_by_criteria",
                "Wyszukuje wiersze tabeli dynamicznej po kryteriach kolumn (VariableSetService.getRecordsByCriteria).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.requiredArray("criteria",
                                "Tablica kryteriów: [{ id: kolumnaId, value: oczekiwanaWartosc }, ...].")
                )
        );
    }

    /**
     * Uses the same required criteria shape as variable_set_get_records_by_criteria, so one array
     * can first list the matching rows and then delete them.
     */
    @Bean
    public PromptTool variableSetDeleteRecordsByCriteriaTool() {
        return new ClientPromptToolDefinition(
                "variable_set_delete_records_by_criteria",
                "Usuwa wiersze tabeli dynamicznej pasujące do kryteriów (VariableSetService.deleteRecordsByCriteria).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.requiredArray("criteria",
                                "Tablica kryteriów: [{ id: kolumnaId, value: oczekiwanaWartosc }, ...].")
                )
        );
    }

    /**
     * Deletes by position rather than by content. rowIndexes is a required array of 0-based
     * indexes, for example [0, 2] for the first and third rows.
     */
    @Bean
    public PromptTool variableSetDeleteRecordsTool() {
        return new ClientPromptToolDefinition(
                "variable_set_delete_records",
                "Usuwa wskazane wiersze tabeli dynamicznej po indeksach (VariableSetService.deleteRecords).",
                Arrays.asList(
                        PromptToolParameter.requiredString("tableId", TABLE_ID_DESCRIPTION),
                        PromptToolParameter.requiredArray("rowIndexes", "Indeksy wierszy do usunięcia (0-based), np. [0, 2].")
                )
        );
    }
}
