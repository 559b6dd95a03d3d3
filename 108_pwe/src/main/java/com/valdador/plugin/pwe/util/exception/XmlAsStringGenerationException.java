/*
 * Unchecked wrapper for failures turning XML into a string; the cause is kept.
 */
package com.valdador.plugin.pwe.util.exception;

public class XmlAsStringGenerationException extends RuntimeException {

    private static final long serialVersionUID = -8488116601513399175L;

    public XmlAsStringGenerationException(Throwable throwable) {
        super(throwable);
    }

}
