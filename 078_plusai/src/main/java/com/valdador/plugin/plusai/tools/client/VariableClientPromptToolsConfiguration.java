/*
 * Registers seven Spring beans, each a ClientPromptToolDefinition for one operation on single form
 * fields: reading a value or label, setting a value, showing, hiding, enabling and disabling. The
 * beans only declare a function name, a Polish description and parameters. None performs the
 * operation, because the record reports the client execution side and its execute always throws.
 * Bean names come from the method names, which Spring uses by default, so renaming a method
 * renames its bean.
 */
package com.valdador.plugin.plusai.tools.client;

import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Client-side PWFL VariableService tools.
 */
@Configuration
public class VariableClientPromptToolsConfiguration {

    /**
     * Every tool here that takes a variableId reuses this text, so the field ID is explained the
     * same way throughout. The example given is a process-context key such as numer_faktury.
     */
    private static final String VARIABLE_ID_DESCRIPTION =
            "ID zmiennej formularza PWFL (klucz z kontekstu procesu, np. numer_faktury)";

    /**
     * The asString flag asks for the value as text; its description singles out dates, numbers and
     * checkboxes, where the raw value and the text can differ.
     */
    @Bean
    public PromptTool variableGetValueTool() {
        return new ClientPromptToolDefinition(
                "variable_get_value",
                "Odczytuje wartość pola formularza (VariableService.getValue).",
                Arrays.asList(
                        PromptToolParameter.requiredString("variableId", VARIABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalBoolean("asString", "Gdy true — wartość jako tekst (ważne dla dat, liczb, checkboxów).")
                )
        );
    }

    /**
     * Both parameters are required strings, so a number or date meant for the field must be passed
     * as text.
     */
    @Bean
    public PromptTool variableSetValueTool() {
        return new ClientPromptToolDefinition(
                "variable_set_value",
                "Ustawia wartość pola formularza (VariableService.setValue). Użyj gdy użytkownik prosi o zmianę pola.",
                Arrays.asList(
                        PromptToolParameter.requiredString("variableId", VARIABLE_ID_DESCRIPTION),
                        PromptToolParameter.requiredString("value", "Wartość do ustawienia.")
                )
        );
    }

    /**
     * This is the only tool here built with List.of, which gives an immutable list. The others use
     * Arrays.asList, which is fixed-size but still lets elements be replaced. The record keeps
     * whichever list it is given.
     */
    @Bean
    public PromptTool variableGetNameTool() {
        return new ClientPromptToolDefinition(
                "variable_get_name",
                "Zwraca etykietę pola formularza (VariableService.getName) — pomaga dopasować nazwę użytkownika do variableId.",
                List.of(PromptToolParameter.requiredString("variableId", VARIABLE_ID_DESCRIPTION))
        );
    }

    /**
     * Both parameters are optional, so the schema accepts variableId for one field, variableIds
     * for several, or neither. Nothing in this definition requires at least one of them.
     */
    @Bean
    public PromptTool variableShowTool() {
        return new ClientPromptToolDefinition(
                "variable_show",
                "Pokazuje pole lub pola formularza (VariableService.show).",
                Arrays.asList(
                        PromptToolParameter.optionalString("variableId", VARIABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalArray("variableIds", "Tablica ID zmiennych do pokazania.")
                )
        );
    }

    /**
     * Takes the same parameter pair as variable_show, with the same lack of a rule requiring one
     * of them.
     */
    @Bean
    public PromptTool variableHideTool() {
        return new ClientPromptToolDefinition(
                "variable_hide",
                "Ukrywa pole lub pola formularza (VariableService.hide).",
                Arrays.asList(
                        PromptToolParameter.optionalString("variableId", VARIABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalArray("variableIds", "Tablica ID zmiennych do ukrycia.")
                )
        );
    }

    /**
     * silent suppresses the unlock event, per its description; when omitted, the event presumably
     * fires.
     */
    @Bean
    public PromptTool variableEnableTool() {
        return new ClientPromptToolDefinition(
                "variable_enable",
                "Odblokowuje edycję pola formularza (VariableService.enable).",
                Arrays.asList(
                        PromptToolParameter.requiredString("variableId", VARIABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalBoolean("silent", "Gdy true — bez wywołania zdarzenia odblokowania.")
                )
        );
    }

    /**
     * Besides silent, enableSubmit lets a locked field's value still reach the server when the
     * form is saved, per its description.
     */
    @Bean
    public PromptTool variableDisableTool() {
        return new ClientPromptToolDefinition(
                "variable_disable",
                "Blokuje edycję pola formularza (VariableService.disable).",
                Arrays.asList(
                        PromptToolParameter.requiredString("variableId", VARIABLE_ID_DESCRIPTION),
                        PromptToolParameter.optionalBoolean("silent", "Gdy true — bez wywołania zdarzenia blokady."),
                        PromptToolParameter.optionalBoolean("enableSubmit", "Gdy true — wartość nadal trafi na serwer przy zapisie formularza.")
                )
        );
    }
}
