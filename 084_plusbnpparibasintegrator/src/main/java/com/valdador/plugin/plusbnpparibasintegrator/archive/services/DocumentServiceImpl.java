/*
 * Implements the plugin's document service on top of the platform's archive document service and
 * document class service. addNewDocumentToArchive looks up the class by name, builds a
 * DocumentDefinition from that class, the workflow context and the stream, and hands it to the
 * platform. getDocumentClasses loads every class, filters and sorts them in memory, and cuts out
 * one page. It then converts that page to DTOs and keeps the unpaged match count as the total.
 */
package com.valdador.plugin.plusbnpparibasintegrator.archive.services;

import com.valdador.plugin.plusbnpparibasintegrator.archive.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class DocumentServiceImpl implements DocumentService {

	@Autowired
	private com.valdador.pwfl.archive.DocumentService documentService;
	@Autowired
	private DocumentClassService documentClassService;

	@Override
	public void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream,
										WorkflowContext workflowContext, String username) {
		DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
		// Spring's Assert throws IllegalArgumentException with this message for an unknown class
		// name, so nothing is sent to the archive.
		Assert.notNull(documentClass, "Document Class: '" + documentClassName + "' doesn't exist");
		DocumentDefinition documentDefinition = new DocumentDefinition();
		documentDefinition.setDocumentClassId(documentClass.getId());
		documentDefinition.setProcessId(workflowContext.getProcessId());
		documentDefinition.setInputStream(inputStream);
		documentDefinition.setUserName(username);
		documentDefinition.setFileName(documentName);
		documentDefinition.setActivityId(workflowContext.getActivityId());
		documentService.addDocument(documentDefinition);
	}

	@Override
	public CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit) {
		// Matching is a case-insensitive substring test on the name. An empty query matches every
		// class, while a null query or a null name matches none, so sorting never meets a null
		// name.
		List<DocumentClass> classes = documentClassService.getAll().stream()
				.filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
				.sorted(Comparator.comparing(DocumentClass::getName))
				.collect(Collectors.toList());
		CountedResult<DocumentClass> result = new CountedResult<>();
		// Paging example with 5 matches: start 3 and limit 10 give subList(3, 5), two classes;
		// start 5 gives an empty sublist; start 6 takes the else branch. The total stays 5 in each
		// case.
		if (classes.size() >= start) {
			result.setData(classes.subList(start, Integer.min(start + limit, classes.size())));
		} else {
			result.setData(Collections.emptyList());
		}
		result.setTotal(classes.size());
		return convertDocClassToDto(result);
	}

	/**
	 * Each entity on the page is mapped through DocumentClassDto.fromEntity, and the total is
	 * copied over unchanged.
	 */
	private CountedResult<DocumentClassDto> convertDocClassToDto(CountedResult<DocumentClass> documentClasses) {
		List<DocumentClassDto> data = documentClasses.getData().stream()
				.map(DocumentClassDto::fromEntity)
				.collect(Collectors.toList());
		return new CountedResult<>(documentClasses.getTotal(), data);
	}
}
