/*
 * Lists the indexes of one named document class whose names contain the query, ignoring case,
 * sorted by name ignoring case and converted to DTOs.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.web.rest.support.dto.IndexDto;
import com.valdador.plugin.indexsync.web.rest.support.dto.builder.IndexDtoBuilder;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndexServiceImpl implements IndexService {

	@Autowired
	private IndexDtoBuilder indexDtoBuilder;

	@Override
	public List<IndexDto> get(String documentClassName, String query) {
		DocumentClass documentClass = ServiceFactory.getDocumentClassService()
				.getDocumentClass(documentClassName, "indexes");
		// An unknown document class gives an empty list, not null.
		if (documentClass != null) {
			return documentClass.getIndexes()
					.stream()
					.filter(index -> {
						String indexName = index.getName();
						// Matching follows StringUtils.containsIgnoreCase: a null query matches
						// nothing and an empty one matches every named index.
						return StringUtils.containsIgnoreCase(indexName, query);
					})
					.sorted((i1, i2) -> {
						// Null names sort as empty strings, so the comparison never fails.
						String indexName1 = StringUtils.defaultString(i1.getName());
						String indexName2 = StringUtils.defaultString(i2.getName());
						return indexName1.compareToIgnoreCase(indexName2);
					})
					.map(index -> indexDtoBuilder.build(index))
					.collect(Collectors.toList());
		}
		return new ArrayList<>();
	}

}
