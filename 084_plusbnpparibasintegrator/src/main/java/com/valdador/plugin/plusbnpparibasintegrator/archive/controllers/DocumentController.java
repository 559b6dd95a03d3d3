/*
 * Serves GET /api/documents/classes, returning one page of archive document classes whose names
 * contain a query. It passes query, start and limit unchanged to the plugin's DocumentService and
 * writes the counted result as the response body.
 */
package com.valdador.plugin.plusbnpparibasintegrator.archive.controllers;

import com.valdador.plugin.plusbnpparibasintegrator.archive.dto.DocumentClassDto;
import com.valdador.plugin.plusbnpparibasintegrator.archive.services.DocumentService;
import com.valdador.pwfl.search.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class DocumentController {

	@Autowired
	private DocumentService documentService;

	/**
	 * All three request parameters are required by default, so Spring rejects a request that lacks
	 * any of them before this method runs.
	 */
	@ResponseBody
	@RequestMapping(value = "/documents/classes", method = RequestMethod.GET)
	public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query,
															  @RequestParam Integer start, @RequestParam Integer limit) {
		return documentService.getDocumentClasses(query, start, limit);
	}
}
