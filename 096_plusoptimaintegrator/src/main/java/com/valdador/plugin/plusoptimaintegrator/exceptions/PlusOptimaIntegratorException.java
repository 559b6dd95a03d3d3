package com.valdador.plugin.plusoptimaintegrator.exceptions;

/**
 * Exception thrown when any error occurred which is also translatable in
 * Plusworkflow UI.
 */
public class PlusOptimaIntegratorException extends Exception {

    /**
     * Key from MessageTranslationKeys; it stays null unless the thrower sets it before throwing.
     */
    private String translatorKey;

    public PlusOptimaIntegratorException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public String getTranslatorKey() {
        return translatorKey;
    }

    public void setTranslatorKey(String translatorKey) {
        this.translatorKey = translatorKey;
    }
}
