/*
 * Before a template is deleted, checks that one is selected and that it still exists. Both
 * failures add one translated error and stop.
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
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Validator
public class DeleteTemplateValidator {

    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder
                .id("efaktura-delete-template-validator")
                .name("efaktura.validator.delete-template.name")
                .description("efaktura.validator.delete-template.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                .id("templateId")
                .name("efaktura.validator.delete-template.parameters.template-id.name")
                .type(Types.VARIABLE)
                .create();
    }

    public void validate(@Param Variable templateId, ValidationErrors errors, Translator translator) {
        // The selected id arrives as a workflow variable whose value is read as a String; a value
        // of another type would fail this cast.
        String id = (String) templateId.getValue();

        if (StringUtils.isBlank(id)) {
            errors.add(translator.getMessage("efaktura.validator.delete-template.no-template-selected"));
            return;
        }

        // Long.valueOf throws NumberFormatException for a non-numeric id; a null from getById is
        // treated as an already removed template.
        Template template = templateService.getById(Long.valueOf(id));

        if (template == null) {
            errors.add(translator.getMessage("efaktura.validator.delete-template.template-does-not-exist"));
            return;
        }
    }

}
