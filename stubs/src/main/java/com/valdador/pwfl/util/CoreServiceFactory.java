// Stands in for the workflow server's factory of its core services; they are the ServiceFactory's.
package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.DocumentClassActionService;

public final class CoreServiceFactory {

	private CoreServiceFactory() {
	}

	public static DocumentClassActionService getDocumentClassActionService() {
		return ServiceFactory.lookup(DocumentClassActionService.class);
	}
}
