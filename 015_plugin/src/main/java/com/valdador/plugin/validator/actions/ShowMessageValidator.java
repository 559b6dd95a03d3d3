/*
 * Registers a form validator that takes one configured string and adds it to the validation errors
 * each time it runs, with no condition checked. The parameter id declared in definition matches
 * the @Param id on validate, which is how the configured text reaches the method.
 */
package com.valdador.plugin.validator.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

@Validator
public class ShowMessageValidator {

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        // The parameter type here is STRING rather than VARIABLE, so the configured value arrives
        // as fixed text instead of a process variable.
        builder.id("show-message-validator")
                .name("show-message-validator.name")
                .description("show-message-validator.desc")
                .category(Categories.CUSTOM_BUDMAT)
                .icon(SilkIconPack.COMMENT)
                .parameter()
                    .id("show-message-validator_param")
                    .name("show-message-validator.parameter.name")
                    .description("show-message-validator.parameter.desc")
                    .type(Types.STRING)
                    .create();
    }

    public void validate(
            @Param("show-message-validator_param") String message,
            ValidationErrors errors,
            Translator translator) {

        // The message goes into the errors exactly as configured, so whatever the configured text
        // says is what is shown.
        errors.add(message);
    }
}
