/*
 * Checks the add-template form before a template is saved. The checks run in a fixed order and
 * most stop at the first failure with one translated error. The exceptions are the per-sender
 * loops, where every failing address adds its own message. Field format checks come first, then
 * two service lookups: an identical template, and a priority clash for any sender. The
 * identical-template lookup ignores priority.
 */
package com.valdador.plugin.efaktura.component.validator;

import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.util.EfakturaComponentCategory;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Validator
public class AddTemplateValidator {

    /**
     * Priority assumed when the form leaves it blank, so the clash check below always has a number
     * to compare.
     */
    private static final int DEFAULT_PRIORITY = 1;

    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        // Parameter ids must match the @Param names of validate, since the form values arrive
        // through them.
        builder
                .id("efaktura-add-template-validator")
                .name("efaktura.validator.add-template.name")
                .description("efaktura.validator.add-template.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                .id("emailsFrom")
                .name("efaktura.validator.add-template.parameters.emails-from.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("emailTo")
                .name("efaktura.validator.add-template.parameters.email-to.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("phrase")
                .name("efaktura.validator.add-template.parameters.phrase.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("phraseLocation")
                .name("efaktura.validator.add-template.parameters.phrase-location.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("priority")
                .name("efaktura.validator.add-template.parameters.priority.name")
                .type(Types.STRING)
                .create();
    }

    /**
     * errors collects translated messages; the method returns nothing, and an empty errors after
     * the call means the template may be added.
     */
    public void validate(@Param String[] emailsFrom, @Param String emailTo, @Param String phrase,
                         @Param String phraseLocation, @Param String priority, ValidationErrors errors,
                         Translator translator) {
        if (!com.valdador.plugin.efaktura.util.Validator.hasEmails(emailsFrom)) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.no-supplier-email"));
            return;
        }

        // The list view over emailsFrom is reused by the duplicate check, the format loop, the
        // lookup filter and the priority loop.
        List<String> emailsFromList = Arrays.asList(emailsFrom);

        // Duplicates are rejected before format checking, so {"a@x", "a@x"} reports duplication
        // only.
        if (!com.valdador.plugin.efaktura.util.Validator.hasNoDuplications(emailsFromList)) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.email-duplication"));
            return;
        }

        // Every sender is checked, and each one that fails adds its own message with the address
        // appended, so two bad addresses give two errors.
        emailsFromList.forEach(e -> {
            if (!com.valdador.plugin.efaktura.util.Validator.isValidEmail(e)) {
                errors.add(translator.getMessage("efaktura.validator.add-template.error-message.wrong-email-format") +
                        ": " + e);
                return;
            }
        });

        // The recipient address is optional; it is only format-checked when not blank.
        if (StringUtils.isNotBlank(emailTo) && !com.valdador.plugin.efaktura.util.Validator.isValidEmail(emailTo)) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.wrong-email-format") +
                    ": " + emailTo);
            return;
        }

        // The location description is converted before it has been checked as a known location, so
        // the phrase check runs with whatever getByDescription returns for the raw text.
        if (!com.valdador.plugin.efaktura.util.Validator.isPhraseValid(phrase, TemplatePhraseLocation.getByDescription(phraseLocation))) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.invalid-phrase"));
            return;
        }

        if (StringUtils.isNotBlank(phraseLocation)
                && !com.valdador.plugin.efaktura.util.Validator.isPhraseLocationValid(phraseLocation)) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.unknown-phrase-location"));
            return;
        }

        if (StringUtils.isNotBlank(priority) && !com.valdador.plugin.efaktura.util.Validator.isPriorityValid(priority)) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.invalid-priority"));
            return;
        }

        // A template counts as already existing when senders, recipient, phrase and location
        // match; priority is left out here and handled per sender below.
        Optional<Template> templateOpt = templateService.find(TemplateFilter.builder()
                .emailsFrom(emailsFromList)
                .emailTo(emailTo)
                .phrase(phrase)
                .phraseLocation(TemplatePhraseLocation.getByDescription(phraseLocation))
                .build());

        if (templateOpt.isPresent()) {
            errors.add(translator.getMessage("efaktura.validator.add-template.error-message.template-exists"));
            return;
        }

        // Blank priority becomes DEFAULT_PRIORITY; a non-blank value has already passed
        // isPriorityValid before the conversion.
        int priorityInt = mapPriority(priority);

        // Each sender that already has a template with this recipient and priority adds one
        // message naming that address.
        emailsFromList.forEach(e -> {
            if (templateService.hasTemplateWithPriority(e, emailTo, priorityInt)) {
                errors.add(translator.getMessage("efaktura.validator.add-template.error-message.email-address") +
                        ": " + e + ". " +
                        translator.getMessage("efaktura.validator.add-template.error-message.template-with-priority-exists"));
                return;
            }
        });
    }

    private int mapPriority(String priority) {
        if (StringUtils.isNotBlank(priority)) {
            return Integer.valueOf(priority);
        }
        return DEFAULT_PRIORITY;
    }

}
