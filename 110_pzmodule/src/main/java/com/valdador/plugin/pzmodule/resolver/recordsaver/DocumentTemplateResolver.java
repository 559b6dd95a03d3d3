/*
 * Finds a document template table by its name.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.talrarex.database.DocumentTemplateTable;

public interface DocumentTemplateResolver {

	DocumentTemplateTable resolve(String name);
	
}
