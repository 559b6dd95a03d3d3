package com.valdador.plugin.watermark.hook.exception.message;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Each constant holds a translation key; nothing is translated until getName or
 * getNameWithExceptionCause is called.
 */
public enum ErrorMessage {

    INCORRECT_JSON_CONFIGURATION("error-code.incorrect-json-configuration"),
    INCORRECT_INDICES_ID_FORMAT("error-code.incorrect-indices-id-format"),
    NON_EXISTING_INDICES_ID("error-code.non-existing-indices-id"),
    EMPTY_WATERMARK_TEXT("error-code.empty-watermark-text"),
    WATERMARK_TEXT_ERROR("error-code.watermark-text-error"),
    WATERMARK_BARCODE_ERROR("error-code.watermark-barcode-error"),
    UNEXPECTED_ERROR("error-code.unexpected-error");

    /**
     * Looked up on first use by either method and then shared by every constant.
     */
    private static Translator translator;

    private String key;

    ErrorMessage(String key) {
        this.key = key;
    }

    /**
     * Method used to get translation. Do not use if you require specific locale
     * 
     * @return translation
     */
    public String getName() {
        if (null == translator) {
            translator = Translators.get(ErrorMessage.class);
        }
        LocalizedString text = new LocalizedString(key, translator);
        return text.getOptional();

    }

    /**
     * Method used to get translation by key with the detailed error passed as a message argument.
     * 
     * @param detailedError
     *            detailed error cause
     * @return translation
     */
    public String getNameWithExceptionCause(String detailedError) {
        if (null == translator) {
            translator = Translators.get(ErrorMessage.class);
        }

        // The detailed error is passed as the single message argument of the key's text.
        return translator.getMessage(key, detailedError);
    }
}
