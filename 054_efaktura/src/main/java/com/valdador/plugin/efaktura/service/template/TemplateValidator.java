/*
 * Checks input for creating or changing e-mail templates and throws IllegalArgumentException with
 * a translated message at the first broken rule; on success it returns normally. Every method
 * first runs local checks on the sender list, the optional recipient and, except in the simple
 * variants, the phrase, and only then queries the template DAO for clashes. The add variants look
 * up each sender separately and also reject a priority that sender and recipient already use. The
 * update variants require the template to exist and treat a match as a clash only when it is
 * another template.
 */
package com.valdador.plugin.efaktura.service.template;

import com.valdador.plugin.efaktura.dao.template.TemplateDao;
import com.valdador.plugin.efaktura.i18n.TranslatorService;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;
import com.valdador.plugin.efaktura.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TemplateValidator {

    @Autowired
    private TemplateDao templateDao;

    @Autowired
    private TranslatorService translatorService;

    /**
     * Priority must not be null: it is unboxed inside the priority filter, so a null value throws
     * NullPointerException as soon as any template is found for a sender. The order of checks
     * decides the message shown; a list with both a duplicate and a malformed address reports the
     * duplicate.
     */
    public void validateAdd(List<String> emailsFrom, String emailTo, String phrase, TemplatePhraseLocation phraseLocation, Integer priority){
        if (!Validator.hasEmails(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.no-supplier-email"));
        }
        if (!Validator.hasNoDuplications(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.email-duplication"));
        }
        // Throwing inside forEach stops at the first malformed sender, so only one bad address is
        // named per call.
        emailsFrom.forEach(e -> {
            if (!Validator.isValidEmail(e)){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.wrong-email-format") + ": " + e);
            }
        });
        // The recipient is optional. A null or blank value skips the format check and is still
        // passed as is to the lookups below.
        if (StringUtils.isNotBlank(emailTo) && !Validator.isValidEmail(emailTo)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.wrong-email-format") + ": " + emailTo);
        }
        if (!Validator.isPhraseValid(phrase, phraseLocation)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.invalid-phrase"));
        }

        for (String emailFrom : emailsFrom) {
            List<String> emailFromFilter = new ArrayList<>();
            emailFromFilter.add(emailFrom);
            Optional<Template> templateOpt = templateDao.find(TemplateFilter
                    .builder()
                    .emailsFrom(emailFromFilter)
                    .emailTo(emailTo)
                    .phrase(phrase)
                    .phraseLocation(phraseLocation)
                    .build());

            if (templateOpt.isPresent()){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.template-exists") + ": " + emailFrom);
            }
        }

        // This runs only after no sender matched an existing template. Priorities are compared as
        // int values, not Integer references, so equal priorities outside the Integer cache range
        // still match.
        emailsFrom.forEach(emailFrom -> {
            List<Template> templates = templateDao.findByEmails(emailFrom, emailTo, false);

            boolean has = templates
                    .stream()
                    .filter(t -> t.getTemplateDefinition().getPriority().intValue() == priority.intValue())
                    .findFirst()
                    .isPresent();
            if (has){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.email-address") + ": " + emailFrom + ". " + translatorService.translateMessage("efaktura.validator.add-template.error-message.template-with-priority-exists"));
            }
        });
    }

    /**
     * Same sender and recipient checks as validateAdd, with no phrase validation.
     */
    public void validateSimpleAdd(List<String> emailsFrom, String emailTo){
        if (!Validator.hasEmails(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.no-supplier-email"));
        }
        if (!Validator.hasNoDuplications(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.email-duplication"));
        }
        emailsFrom.forEach(e -> {
            if (!Validator.isValidEmail(e)){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.wrong-email-format") + ": " + e);
            }
        });
        if (StringUtils.isNotBlank(emailTo) && !Validator.isValidEmail(emailTo)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.wrong-email-format") + ": " + emailTo);
        }

        // The lookup passes no phrase or location and a fileId of -1, so it differs from
        // validateAdd's lookup. How the DAO reads these values decides what counts as an existing
        // template.
        for (String emailFrom : emailsFrom) {
            List<String> emailFromFilter = new ArrayList<>();
            emailFromFilter.add(emailFrom);
            Optional<Template> templateOpt = templateDao.find(TemplateFilter
                    .builder()
                    .emailsFrom(emailFromFilter)
                    .emailTo(emailTo)
                    .phrase(null)
                    .phraseLocation(null)
                    .fileId(-1l)
                    .build());

            if (templateOpt.isPresent()){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.template-exists") + ": " + emailFrom);
            }
        }

        // The priority is fixed here: any existing template for this sender and recipient with
        // priority 1 blocks the add. Comparing with an int literal unboxes the stored priority, so
        // the comparison is numeric.
        emailsFrom.forEach(e -> {
            List<Template> templates = templateDao.findByEmails(e, emailTo, false);

            boolean has = templates
                    .stream()
                    .filter(t -> t.getTemplateDefinition().getPriority() == 1)
                    .findFirst()
                    .isPresent();
            if (has){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.add-template.error-message.email-address") + ": " + e + ". " + translatorService.translateMessage("efaktura.validator.add-template.error-message.template-with-priority-exists"));
            }
        });
    }

    /**
     * Unlike add, there is no priority check, the id must be given and must exist, and messages
     * come from the update key set.
     */
    public void validateUpdate(Long id, List<String> emailsFrom, String emailTo, String phrase, TemplatePhraseLocation phraseLocation) {
        if (id == null){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.no-template-selected"));
        }
        if (!Validator.hasEmails(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.no-supplier-email"));
        }
        if (!Validator.hasNoDuplications(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.email-duplication"));
        }
        emailsFrom.forEach(e -> {
            if (!Validator.isValidEmail(e)){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.wrong-email-format") + ": " + e);
            }
        });
        if (StringUtils.isNotBlank(emailTo) && !Validator.isValidEmail(emailTo)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.wrong-email-format") + ": " + emailTo);
        }
        if (!Validator.isPhraseValid(phrase, phraseLocation)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.invalid-phrase"));
        }
        // Existence is checked only after all input checks pass, so a malformed address is
        // reported even for an unknown id.
        Template template = templateDao.get(id);
        if (template == null){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.template-does-not-exist"));
        }
        // Unlike the add path, the whole sender list goes into one lookup, so a clash message
        // names no address.
        Optional<Template> templateOpt = templateDao.find(TemplateFilter.builder()
                .emailsFrom(emailsFrom)
                .emailTo(emailTo)
                .phrase(phrase)
                .phraseLocation(phraseLocation)
                .build());

        // A match with the same id is the template itself and is allowed, so saving unchanged
        // values passes. Updating id 7 succeeds when the lookup returns template 7 and throws when
        // it returns template 9.
        if (templateOpt.isPresent() && !id.equals(templateOpt.get().getId())){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.template-exists"));
        }
    }

    /**
     * Update counterpart of validateSimpleAdd: the id and existence checks plus the sender and
     * recipient rules, with no phrase validation.
     */
    public void validateSimpleUpdate(Long id, List<String> emailsFrom, String emailTo) {
        if (id == null){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.no-template-selected"));
        }
        if (!Validator.hasEmails(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.no-supplier-email"));
        }
        if (!Validator.hasNoDuplications(emailsFrom)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.email-duplication"));
        }
        emailsFrom.forEach(e -> {
            if (!Validator.isValidEmail(e)){
                throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.wrong-email-format") + ": " + e);
            }
        });
        if (StringUtils.isNotBlank(emailTo) && !Validator.isValidEmail(emailTo)){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.wrong-email-format") + ": " + emailTo);
        }
        Template template = templateDao.get(id);
        if (template == null){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.template-does-not-exist"));
        }
        // Same phrase-less lookup as validateSimpleAdd but with the full sender list, and, as in
        // validateUpdate, a match on the template's own id is ignored.
        Optional<Template> templateOpt = templateDao.find(TemplateFilter.builder()
                .emailsFrom(emailsFrom)
                .emailTo(emailTo)
                .phrase(null)
                .phraseLocation(null)
                .fileId(-1l)
                .build());

        if (templateOpt.isPresent() && !id.equals(templateOpt.get().getId())){
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.update-template.error-message.template-exists"));
        }
    }
}
