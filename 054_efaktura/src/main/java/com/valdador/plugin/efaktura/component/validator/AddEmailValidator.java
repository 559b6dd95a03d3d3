/*
 * Form validator for the add-email application: it checks the sender list and recipient in a fixed
 * order and reports translated messages into ValidationErrors. A missing sender list, a duplicated
 * sender or a malformed recipient stops validation at once. Malformed senders and senders already
 * registered are each reported, and checking continues. The last step asks TemplateService whether
 * a file-less template already exists for each sender paired with this recipient.
 */
package com.valdador.plugin.efaktura.component.validator;

import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.util.EfakturaComponentCategory;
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
public class AddEmailValidator {

    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder.id("efaktura-add-email-validator")
                .name("efaktura.validator.add-email.name")
                .description("efaktura.validator.add-email.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                    .id("emailsFrom")
                    .name("efaktura.validator.add-email.parameters.emails-from.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("emailTo")
                    .name("efaktura.validator.add-email.parameters.email-to.name")
                    .type(Types.STRING)
                    .create();
    }

    public void validate(
            @Param String[] emailsFrom,
            @Param String emailTo,
            ValidationErrors errors,
            Translator translator) {

        if (!com.valdador.plugin.efaktura.util.Validator.hasEmails(emailsFrom)) {
            errors.add(translator.getMessage("efaktura.validator.add-email.error-message.no-supplier-email"));
            return;
        }

        List<String> emailsFromList = Arrays.asList(emailsFrom);
        if (!com.valdador.plugin.efaktura.util.Validator.hasNoDuplications(emailsFromList)) {
            errors.add(translator.getMessage("efaktura.validator.add-email.error-message.email-duplication"));
            return;
        }

        emailsFromList.forEach(e -> {
            if (!com.valdador.plugin.efaktura.util.Validator.isValidEmail(e)) {
                errors.add(
                        translator.getMessage("efaktura.validator.add-email.error-message.wrong-email-format") + ": " + e);
                // This return leaves only the lambda for the current address, so every malformed
                // sender gets its own message. For example, two bad addresses give two errors, and
                // validation still goes on to the recipient.
                return;
            }
        });

        // A blank recipient skips the format check entirely; only a non-blank one must pass
        // isValidEmail.
        if (StringUtils.isNotBlank(emailTo)) {
            if (!com.valdador.plugin.efaktura.util.Validator.isValidEmail(emailTo)) {
                errors.add(
                        translator.getMessage("efaktura.validator.add-email.error-message.wrong-email-format") + ": " + emailTo);
                return;
            }
        }

        emailsFromList.forEach(e -> {
            // One lookup runs per sender with the shared recipient, even when format errors were
            // already added above.
            Optional<Template> templateOpt = templateService.findByEmailsWithoutFile(e, emailTo);
            if (templateOpt.isPresent()) {
                errors.add(
                        translator.getMessage("efaktura.validator.add-email.error-message.email-address") + ": " + e + ". " +
                                translator.getMessage("efaktura.validator.add-email.error-message.supplier-already-added")
                );
                // As above, this ends only the current iteration, so each already-registered
                // sender is listed.
                return;
            }
        });
    }
}
