/*
 * Lists the platform's document classes whose names contain the query, ignoring case, sorted by
 * name ignoring case, each converted to a DTO.
 */
package com.valdador.plugin.indexsync.service;

import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassDto;
import com.valdador.plugin.indexsync.web.rest.support.dto.builder.DocumentClassDtoBuilder;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentClassServiceImpl implements DocumentClassService {

	@Autowired
	private DocumentClassDtoBuilder documentClassDtoBuilder;

	@Override
	public List<DocumentClassDto> get(String query) {
		List<DocumentClass> documentClasses = ServiceFactory.getDocumentClassService().getAll();
		return documentClasses.stream()
				.filter(documentClass -> {
					String documentClassName = documentClass.getName();
					// containsIgnoreCase is false for a null name or a null query, so a null query
					// returns an empty list, while an empty query matches every named class.
					return StringUtils.containsIgnoreCase(documentClassName, query);
				})
				.sorted((dc1, dc2) -> {
					// defaultString keeps the comparison from failing on a null name.
					String name1 = StringUtils.defaultString(dc1.getName());
					String name2 = StringUtils.defaultString(dc2.getName());
					return name1.compareToIgnoreCase(name2);
				})
				.map(documentClass -> documentClassDtoBuilder.build(documentClass))
				.collect(Collectors.toList());
	}

}
