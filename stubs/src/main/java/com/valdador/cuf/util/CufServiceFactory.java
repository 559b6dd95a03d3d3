// Stands in for the workflow server's factory of its common services.
package com.valdador.cuf.util;

import com.valdador.cuf.template.WordTemplateService;
import com.valdador.pwfl.util.SpringContext;

public final class CufServiceFactory {

	private CufServiceFactory() {
	}

	/** The server's Word template service (a bean of the root context). */
	public static WordTemplateService getWordTemplateService() {
		return SpringContext.getBean(WordTemplateService.class);
	}
}
