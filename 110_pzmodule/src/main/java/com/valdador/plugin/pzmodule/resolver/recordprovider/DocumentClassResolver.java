/*
 * Declares lookups of a document class by name, of its indexes by name or as a name-keyed map, and
 * of the table and column names used to query them.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.Map;

public interface DocumentClassResolver {
	
	DocumentClass resolve(String name);
	
	String resolveTableName(DocumentClass documentClass);
	
	String resolveColumnName(DocumentClassIndex index);
	
	DocumentClassIndex resolveIndex(DocumentClass documentClass, String name);
	
	Map<String, DocumentClassIndex> resolveIndexes(DocumentClass documentClass);
	
}
