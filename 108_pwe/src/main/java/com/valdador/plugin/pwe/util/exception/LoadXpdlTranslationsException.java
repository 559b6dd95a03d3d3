/*
 * Unchecked wrapper for failures loading XPDL translations; the cause travels with it.
 */
package com.valdador.plugin.pwe.util.exception;

public class LoadXpdlTranslationsException extends RuntimeException {

    private static final long serialVersionUID = 4680818323783315132L;

    public LoadXpdlTranslationsException(Throwable throwable) {
        super(throwable);
    }

}
