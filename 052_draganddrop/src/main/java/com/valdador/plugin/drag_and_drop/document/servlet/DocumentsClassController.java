/*
 * Exposes document classes, and the indexes of a chosen class, as lightweight id and name DTO
 * lists under /documentclasses, with DocumentClassService as the only data source.
 */
package com.valdador.plugin.drag_and_drop.document.servlet;

import com.valdador.plugin.drag_and_drop.document.dto.DocumentClassDto;
import com.valdador.plugin.drag_and_drop.document.dto.DocumentClassIndexesDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/documentclasses")
public class DocumentsClassController {

	@Autowired
	private DocumentClassService docClassService;

	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public List<DocumentClassDto> getDocClassIdsAndNames() {
		List<DocumentClassDto> classIdsAndNames = new ArrayList<DocumentClassDto>();
		for (DocumentClass docClass : docClassService.getAll()) {
			classIdsAndNames.add(new DocumentClassDto(docClass.getId(), docClass.getName()));
		}
		return classIdsAndNames;
	}

	@RequestMapping(value = "{classId}/indexes", method = RequestMethod.GET)
	@ResponseBody
	public List<DocumentClassIndexesDto> getDocClassIndexesIdsAndNames(@PathVariable("classId") Long classId) {
		List<DocumentClassIndexesDto> classIndexesIdsAndNames = new ArrayList<DocumentClassIndexesDto>();
		// Loads the class by id with its indexes requested through the "indexes" argument and
		// returns one DTO per index, in the set's iteration order.
		for (DocumentClassIndex docClassIndexes : docClassService.get(classId, "indexes").getIndexes()) {
			classIndexesIdsAndNames.add(new DocumentClassIndexesDto(docClassIndexes.getId(), docClassIndexes.getName()));
		}
		return classIndexesIdsAndNames;
	}

}
