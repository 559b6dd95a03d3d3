/*
 * Resolves document classes and their indexes through the platform ServiceFactory and
 * FinderFactory, and builds the physical names used in SQL from their ids. A table name is the
 * table prefix followed by the class id, and an index column name is the column prefix followed by
 * the index id. Both index lookups go through resolveIndexesList, which queries the indexes of the
 * class id anew on each call.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DocumentClassResolverImpl implements DocumentClassResolver {
	
	/**
	 * With a class id of 42 the table name is pm_idx00042.
	 */
	private static final String TABLE_NAME_PREFIX = "pm_idx000";
	/**
	 * With an index id of 7 the column name is idx0007.
	 */
	private static final String COLUMN_NAME_PREFIX = "idx000";
	
	@Override
	public DocumentClass resolve(String name) {
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		return documentClassService.getDocumentClass(name);
	}
	
	@Override
	public DocumentClassIndex resolveIndex(DocumentClass documentClass, String name) {
		// Linear scan by exact name; returns null when the class has no indexes or none matches.
		List<DocumentClassIndex> indexes = resolveIndexesList(documentClass);
		if(CollectionUtils.isNotEmpty(indexes)) {
			for(DocumentClassIndex index : indexes) {
				if(StringUtils.equals(index.getName(), name)) {
					return index;
				}
			}
		}
		return null;
	}

	@Override
	public Map<String, DocumentClassIndex> resolveIndexes(DocumentClass documentClass) {
		List<DocumentClassIndex> indexes = resolveIndexesList(documentClass);
		return convertIndexesToMap(indexes);
	}
	
	@Override
	public String resolveTableName(DocumentClass documentClass) {
		StringBuilder tableName = new StringBuilder();
		tableName.append(TABLE_NAME_PREFIX);
		tableName.append(documentClass.getId());
		
		return tableName.toString();
	}
	
	@Override
	public String resolveColumnName(DocumentClassIndex index) {
		StringBuilder columnName = new StringBuilder();
		columnName.append(COLUMN_NAME_PREFIX);
		columnName.append(index.getId());		
		return columnName.toString();
	}
	
	/**
	 * Each call runs a fresh finder query; neither resolveIndex nor resolveIndexes caches the
	 * result.
	 */
	public List<DocumentClassIndex> resolveIndexesList(DocumentClass documentClass) {
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		return documentClassIndexFinder.findByDocumentClass(documentClass.getId());
	}
	
	private Map<String, DocumentClassIndex> convertIndexesToMap(List<DocumentClassIndex> indexes) {
		Map<String, DocumentClassIndex> map = new HashMap<String, DocumentClassIndex>();
		for(DocumentClassIndex index : indexes) {
			// Indexes sharing a name keep only the last one in the list.
			map.put(index.getName(), index);
		}
		return map;
	}

}
