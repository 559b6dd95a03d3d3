/*
 * Workflow application that stores a new supplier email template. The definition registers five
 * parameters with the platform. On execution it builds a Template whose definition has a generated
 * name and no file, attaches one EmailFrom per sender address, and saves it through
 * TemplateService. After the save it writes a fixed status, a translated success message and the
 * next action into the three workflow variables.
 */
package com.valdador.plugin.efaktura.component.application;

import com.valdador.plugin.efaktura.model.template.EmailFrom;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.model.template.TemplateDefinition;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.util.EfakturaComponentCategory;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;

@Application
public class AddEmailApplication {

    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Parameter ids must match the @Param names of execute. emailsFrom is an array so one
        // template can hold several senders, while status, result and action are variables written
        // back to the workflow.
        builder.id("efaktura-add-email-application")
                .name("efaktura.application.add-email.name")
                .description("efaktura.application.add-email.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                    .id("emailsFrom")
                    .name("efaktura.application.add-email.parameters.emails-from.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("emailTo")
                    .name("efaktura.application.add-email.parameters.email-to.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("status")
                    .name("efaktura.application.add-email.parameters.status.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("result")
                    .name("efaktura.application.add-email.parameters.result.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("action")
                    .name("efaktura.application.add-email.parameters.action.name")
                    .type(Types.VARIABLE)
                    .create();
    }

    public void execute(
            @Param String[] emailsFrom,
            @Param String emailTo,
            @Param Variable status,
            @Param Variable result,
            @Param Variable action,
            Translator translator) {

        TemplateDefinition templateDefinition = new TemplateDefinition();
        // The name is "template_" followed by the current epoch milliseconds, so two executions in
        // the same millisecond produce the same name.
        templateDefinition.setName("template_" + System.currentTimeMillis());
        templateDefinition.setFileId(-1L); // -1 oznacza brak pliku
        templateDefinition.setPriority(1);
        templateDefinition.setPhrase("");

        Template template = new Template();
        template.setEmailTo(emailTo);
        template.setTemplateDefinition(templateDefinition);
        // Each sender string becomes its own EmailFrom in array order. Duplicates are not filtered
        // here, and a null array would throw inside Arrays.asList.
        Arrays.asList(emailsFrom).stream()
                .map(EmailFrom::new)
                .forEach(template::addEmailFrom);

        templateService.add(template);

        // These variables are set only after add returns, so a save that throws leaves all three
        // untouched.
        status.setValue("OK");
        result.setValue(translator.getMessage("efaktura.application.add-email.status.success"));
        action.setValue("result");
    }
}
