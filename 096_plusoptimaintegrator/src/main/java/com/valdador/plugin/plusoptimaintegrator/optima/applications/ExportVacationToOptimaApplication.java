/*
 * Exports an employee's vacation to CDN Optima as a workflow application. definition registers
 * four required string parameters. execute checks that they are non-empty, packs them into a
 * VacationDto and sends it through OptimaExecutor using the connection configuration from
 * ConfigurationService. Any PlusOptimaIntegratorException from validation or sending is logged
 * with the process and activity ids and rethrown as an AcceptanceException carrying the translated
 * message for its key.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.applications;

import static com.valdador.plugin.plusoptimaintegrator.exceptions.messages.MessageTranslationKeys.PASSED_PARAMETER_VALUES_ERROR_COMMENT;
import static com.valdador.plugin.plusoptimaintegrator.exceptions.messages.MessageTranslationKeys.PLUGIN_CONFIGURATION_MANAGER_JSON_ERROR_COMMENT;

import com.valdador.plugin.plusoptimaintegrator.Categories;
import com.valdador.plugin.plusoptimaintegrator.exceptions.PlusOptimaIntegratorException;
import com.valdador.plugin.plusoptimaintegrator.optima.client.OptimaExecutor;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.VacationDto;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.dto.ConnectionConfigurationDto;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.services.ConfigurationService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * This application exports employee's vacation to CDN Optima system.
 */
@Application
@ComponentsFormScript("dist/optima/applications/ExportVacationToOptimaApplication/pwe_dynamic_form.js")
public class ExportVacationToOptimaApplication {

    /**
     * Only the error path in execute writes to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(ExportVacationToOptimaApplication.class);

    /**
     * Supplies the connection configuration, which is read again on each send.
     */
    @Autowired
    private ConfigurationService configurationService;

    /**
     * Receives the configuration and a callback that performs the send on the client it supplies.
     */
    @Autowired
    private OptimaExecutor optimaExecutor;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // None of the parameters is marked optional. The dates are declared as plain strings and
        // are passed on without parsing or range checks in this class.
        builder.id("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication")
                .name("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication.name")
                .description("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication.desc")
                .icon(DivanteIcon.FILE)
                .category(Categories.OPTIMA)
                .parameter()
                    .id("employeeNumber")
                    .name("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication.param.employeeNumber.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("vacationType")
                    .name("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication.param.vacationType.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("vacationStartDate")
                    .name("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication.param.vacationStartDate.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("vacationEndDate")
                    .name("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication.param.vacationEndDate.name")
                    .type(Types.STRING)
                    .create();
    }

    /**
     * Validation comes before DTO creation and sending, so no configuration is read for invalid
     * input. Only PlusOptimaIntegratorException is converted here; other runtime exceptions
     * propagate unchanged.
     */
    public void execute(ApplicationContext ctx, Translator translator,
                        @Param String employeeNumber, @Param String vacationType,
                        @Param String vacationStartDate, @Param String vacationEndDate)
            throws AcceptanceException {

        try {
            validatePassedParameters(employeeNumber, vacationType, vacationStartDate, vacationEndDate);
            VacationDto vacation = createVacation(employeeNumber, vacationType, vacationStartDate, vacationEndDate);
            sendVacationToOptima(vacation);
        } catch (PlusOptimaIntegratorException e) {
            // The log line records only the process and activity ids; the cause stays inside the
            // AcceptanceException.
            log.error("An error occurred within ExportVacationToOptimaApplication application in process id: "
                    + ctx.getProcessId() + ", activity id: " + ctx.getActivityId());
            // The exception's translation key picks the message shown to the user, and e is kept
            // as the cause.
            throw new AcceptanceException(translator.getMessage(e.getTranslatorKey()), e);
        }
    }

    /**
     * Only emptiness is checked, so a whitespace-only value such as " " passes. The start and end
     * dates are not compared, so an end date earlier than the start date still reaches the send
     * step.
     */
    private void validatePassedParameters(String employeeNumber, String vacationType,
                                          String startDate, String endDate)
            throws PlusOptimaIntegratorException {
        try {
            // The first failing assertion throws IllegalArgumentException and skips the remaining
            // checks.
            Assert.isTrue(!employeeNumber.isEmpty(), "Employee number is empty");
            Assert.isTrue(!vacationType.isEmpty(), "Vacation type is empty");
            Assert.isTrue(!startDate.isEmpty(), "Vacation start date is empty");
            Assert.isTrue(!endDate.isEmpty(), "Vacation end date is empty");
        } catch (IllegalArgumentException e) {
            // The specific Assert message is kept only in the cause; the user sees the generic
            // translated parameter message.
            String message = "Incorrect passed parameter values";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey(PASSED_PARAMETER_VALUES_ERROR_COMMENT);
            throw plusOptimaIntegratorException;
        }
    }

    /**
     * Copies the four values unchanged, mapping vacationStartDate to startDate and vacationEndDate
     * to endDate.
     */
    private VacationDto createVacation(String employeeNumber, String vacationType, String vacationStartDate, String vacationEndDate) {
        return VacationDto.builder()
                .employeeNumber(employeeNumber)
                .vacationType(vacationType)
                .startDate(vacationStartDate)
                .endDate(vacationEndDate)
                .build();
    }

    private void sendVacationToOptima(VacationDto vacation) throws PlusOptimaIntegratorException {
        try {
            // The configuration is loaded on every call rather than cached in a field.
            ConnectionConfigurationDto connectionConfiguration = configurationService.readConfigurationFile();
            // The lambda defers the send until the executor supplies a client for the given
            // configuration.
            optimaExecutor.executeWithLogin(connectionConfiguration, (client) -> client.sendVacationToOptima(vacation));
        } catch (IOException e) {
            // An IOException raised in this block is reported as a configuration JSON error with
            // its own translation key.
            String message = "Incorrect JSON configuration of the connection to the CDN Optima system in the Plugin Configuration Manager panel";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey(PLUGIN_CONFIGURATION_MANAGER_JSON_ERROR_COMMENT);
            throw plusOptimaIntegratorException;
        }
    }
}
