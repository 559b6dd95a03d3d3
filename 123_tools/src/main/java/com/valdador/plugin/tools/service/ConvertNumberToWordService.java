package com.valdador.plugin.tools.service;

import java.io.UnsupportedEncodingException;

/**
 * Interface converting service, to represent number with final form.
 */
public interface ConvertNumberToWordService {
    /**
     * The number must not be null; the implementation returns the URL-encoded wording.
     */
    String convert(final Double number, final String language, final String currencySymbol) throws UnsupportedEncodingException;
}
