// Stands in for the workflow server's I18N: the server's messages in the language of the request.
package com.talrarex.i18n;

import com.valdador.pwfl.i18n.MessageHelper;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class I18N {

	private final Locale locale;

	public I18N(HttpServletRequest request) {
		this.locale = request.getLocale();
	}

	/** The message of the key; a key without a message stays as it is. */
	public String getString(String key) {
		return key == null ? null : MessageHelper.getMessage(key, locale);
	}
}
