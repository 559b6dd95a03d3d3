/*
 * Fetches the document template service from ServiceFactory on every call and returns whatever
 * that service finds for the given name.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.talrarex.database.DocumentTemplateTable;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.util.ServiceFactory;

import org.springframework.stereotype.Component;

@Component
public class DocumentTemplateResolverImpl implements DocumentTemplateResolver {

	@Override
	public DocumentTemplateTable resolve(String name) {
		DocumentTemplateService documentTemplateService = ServiceFactory.getDocumentTemplateService();
		return documentTemplateService.getByName(name);
	}

}
