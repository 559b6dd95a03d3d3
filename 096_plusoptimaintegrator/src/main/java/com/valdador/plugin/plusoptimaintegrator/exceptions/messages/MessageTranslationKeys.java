/*
 * Holds the translation-key strings that the integration code attaches to a
 * PlusOptimaIntegratorException through setTranslatorKey. The application execute methods later
 * pass that key to Translator.getMessage to build the message of the AcceptanceException shown to
 * the user.
 */
package com.valdador.plugin.plusoptimaintegrator.exceptions.messages;

/**
 * Class which contains translation keys for messages which are visible in
 * Plusworkflow UI.
 */
public class MessageTranslationKeys {

    /**
     * The private constructor keeps the class a holder of constants only, so it is never
     * instantiated.
     */
    private MessageTranslationKeys() {
    }

    /**
     * Each constant is a key into the translation bundle, and the translated text is what the user
     * sees.
     */
    public static final String PLUGIN_CONFIGURATION_MANAGER_JSON_ERROR_COMMENT =
            "plusoptimaintegrator.exception.pluginConfigurationManagerJsonFailure.errorMessage";
    public static final String PASSED_PARAMETER_VALUES_ERROR_COMMENT =
            "plusoptimaintegrator.exception.passedParameterValuesFailure.errorMessage";
    public static final String WEB_SERVICE_CONNECTION_ERROR_COMMENT =
            "plusoptimaintegrator.exception.webServiceConnectionFailure.errorMessage";
    public static final String LOGIN_ERROR_COMMENT =
            "plusoptimaintegrator.exception.loginFailure.errorMessage";
    public static final String LOGOUT_ERROR_COMMENT =
            "plusoptimaintegrator.exception.logoutFailure.errorMessage";
    public static final String INVOICE_SENDING_TO_VAT_REGISTER_ERROR_COMMENT =
            "plusoptimaintegrator.exception.invoiceSendingToVatRegisterFailure.errorMessage";
    public static final String SENDING_VACATION_TO_OPTIMA_ERROR_COMMENT =
            "plusoptimaintegrator.exception.sendingVacationToOptimaFailure.errorMessage";
    public static final String SENDING_ATTACHMENT_TO_OPTIMA_ERROR_COMMENT =
            "plusoptimaintegrator.exception.sendingAttachmentToOptimaFailure.errorMessage";
}
