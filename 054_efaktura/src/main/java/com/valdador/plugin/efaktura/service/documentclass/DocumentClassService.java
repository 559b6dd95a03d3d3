/*
 * Lists every document class that the server's archive service returns, in the order it returns
 * them. Each class becomes a DTO that carries only its name.
 */
package com.valdador.plugin.efaktura.service.documentclass;

import com.valdador.plugin.efaktura.web.support.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * The server's document classes, by name, for the configuration screens.
 */
@Service
public class DocumentClassService {

	public List<DocumentClassDto> getAll() {
		// The list is fetched anew on each call; nothing is cached here.
		List<DocumentClass> documentClasses = ServiceFactory.getDocumentClassService().getAll();
		return documentClasses.stream().map(documentClass -> {
			DocumentClassDto dto = new DocumentClassDto();
			dto.setDocClassName(documentClass.getName());
			return dto;
		}).collect(Collectors.toList());
	}
}
