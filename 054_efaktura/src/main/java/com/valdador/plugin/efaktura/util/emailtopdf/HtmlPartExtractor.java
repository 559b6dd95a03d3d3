/*
 * Contract for turning an email part into an HTML string, given extra options.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;

import java.io.IOException;

public interface HtmlPartExtractor {

	String extract(EmailPart part, AdditionalOptions additionalOptions) throws IOException;

}
