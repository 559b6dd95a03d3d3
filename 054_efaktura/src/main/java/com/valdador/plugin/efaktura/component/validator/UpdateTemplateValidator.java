/*
 * Checks the edit-template form before changes are saved, with the same field checks as adding
 * plus a required template id. Each check stops at the first failure with one translated error,
 * except the sender loop, which reports each bad address. The edited template must still exist,
 * and the new field combination must not match a different template. A match against the edited
 * template itself is allowed.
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
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Validator
public class UpdateTemplateValidator {

    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        // Parameter ids must match the @Param names of validate, since the form values arrive
        // through them.
        builder
                .id("efaktura-update-template-validator")
                .name("efaktura.validator.update-template.name")
                .description("efaktura.validator.update-template.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                .id("templateId")
                .name("efaktura.validator.update-template.parameters.template-id.name")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("emailsFrom")
                .name("efaktura.validator.update-template.parameters.emails-from.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("emailTo")
                .name("efaktura.validator.update-template.parameters.email-to.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("phrase")
                .name("efaktura.validator.update-template.parameters.phrase.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("phraseLocation")
                .name("efaktura.validator.update-template.parameters.phrase-location.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("priority")
                .name("efaktura.validator.update-template.parameters.priority.name")
                .type(Types.STRING)
                .create();
    }

    /**
     * errors collects translated messages; nothing is returned, and an empty errors after the call
     * allows the update.
     */
    public void validate(@Param Variable templateId, @Param String[] emailsFrom, @Param String emailTo,
                         @Param String phrase, @Param String phraseLocation, @Param String priority,
                         ValidationErrors errors, Translator translator) {
        // The edited template's id is read from a workflow variable as a String, and a blank value
        // stops validation at once.
        String id = (String) templateId.getValue();

        if (StringUtils.isBlank(id)) {
            errors.add(translator.getMessage("efaktura.validator.update-template.no-template-selected"));
            return;
        }

        if (!com.valdador.plugin.efaktura.util.Validator.hasEmails(emailsFrom)) {
            errors.add(translator.getMessage("efaktura.validator.update-template.error-message.no-supplier-email"));
            return;
        }

        List<String> emailsFromList = Arrays.asList(emailsFrom);

        // Each sender that fails the format check adds its own error with the address appended.
        emailsFromList.forEach(e -> {
            if (!com.valdador.plugin.efaktura.util.Validator.isValidEmail(e)) {
                errors.add(translator.getMessage("efaktura.validator.update-template.error-message.wrong-email-format") +
                        ": " + e);
                return;
            }
        });

        if (StringUtils.isNotBlank(emailTo) && !com.valdador.plugin.efaktura.util.Validator.isValidEmail(emailTo)) {
            errors.add(translator.getMessage("efaktura.validator.update-template.error-message.wrong-email-format") +
                    ": " + emailTo);
            return;
        }

        // Field checks run before any service call, so a malformed form never reaches the database
        // lookups below.
        if (!com.valdador.plugin.efaktura.util.Validator.isPhraseValid(phrase, TemplatePhraseLocation.getByDescription(phraseLocation))) {
            errors.add(translator.getMessage("efaktura.validator.update-template.error-message.invalid-phrase"));
            return;
        }

        if (StringUtils.isNotBlank(phraseLocation)
                && !com.valdador.plugin.efaktura.util.Validator.isPhraseLocationValid(phraseLocation)) {
            errors.add(translator.getMessage("efaktura.validator.update-template.error-message.unknown-phrase-location"));
            return;
        }

        if (StringUtils.isNotBlank(priority) && !com.valdador.plugin.efaktura.util.Validator.isPriorityValid(priority)) {
            errors.add(translator.getMessage("efaktura.validator.update-template.error-message.invalid-priority"));
            return;
        }

        // The id is parsed only after it is known not to be blank; a non-numeric id throws
        // NumberFormatException here.
        long templateIdValue = Long.valueOf(id);
        Template template = templateService.getById(templateIdValue);

        if (template == null) {
            errors.add(translator.getMessage("efaktura.validator.update-template.template-does-not-exist"));
            return;
        }

        // Same identity as in adding: senders, recipient, phrase and location, with priority not
        // part of the lookup.
        Optional<Template> templateOpt = templateService.find(TemplateFilter.builder()
                .emailsFrom(emailsFromList)
                .emailTo(emailTo)
                .phrase(phrase)
                .phraseLocation(TemplatePhraseLocation.getByDescription(phraseLocation))
                .build());

        // Finding the edited template itself is not a conflict. Example: editing id 7 while find
        // returns 7 passes, but if find returns 9 the combination belongs to another template and
        // the error is added.
        if (templateOpt.isPresent() && templateOpt.get().getId() != templateIdValue) {
            errors.add(translator.getMessage("efaktura.validator.update-template.error-message.template-exists"));
            return;
        }
    }

}
