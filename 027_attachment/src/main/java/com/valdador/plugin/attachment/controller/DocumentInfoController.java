/*
 * Serves JSON lookup endpoints under /api: a document id lookup by file id, plus lists of document
 * classes, icon names, the indexes of one document class and the document parameter constants.
 * Each list endpoint builds one string map per entry. It keeps every entry when the query is
 * blank, or else those whose name, id or key contains the query ignoring case, then pages the
 * matches by start and limit. The returned CountedResult holds the page as its data and the full
 * match count as its total. Class and index data come from the injected DocumentClassService, and
 * the document lookup goes through ServiceFactory.
 */
package com.valdador.plugin.attachment.controller;

import com.valdador.plugin.attachment.enums.DocumentParameters;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class DocumentInfoController {

	private static final Logger log = LoggerFactory.getLogger(DocumentInfoController.class);

	/**
	 * Source of document classes for the class list and for the class-index lookup.
	 */
	@Autowired
	private DocumentClassService docClassService;

	@Autowired
	private DocumentService docService;

	/**
	 * Returns, as text, the id of the document that getDocument resolves for the path value, or an
	 * empty string when no document is found.
	 */
	@RequestMapping(value = "docid/{fileid}", method = RequestMethod.GET)
	public @ResponseBody
	String getDocId(@PathVariable("fileid") Long fileId) {

		log.debug("GetDocID  from file id\t:" + fileId);

		// This local service from ServiceFactory shadows the injected field of the same name, so
		// the field is not used here.
		DocumentService docService = ServiceFactory.getDocumentService();
		WfDocument document = docService.getDocument(fileId);

		if (document != null) {
			Long docId = document.getId();
			return docId.toString();
		} else {
			return "";
		}

	}

	/**
	 * Lists every document class as a map with docClassId, docClassName and docClassDesc. Query,
	 * start and limit are all required, and start and limit must parse as numbers or Long.valueOf
	 * throws NumberFormatException.
	 */
	@RequestMapping(value = "docClassList", method = RequestMethod.GET)
	public @ResponseBody
	CountedResult<Map<String, String>> getDocumentClassList(@RequestParam String query,
		@RequestParam String start, @RequestParam String limit) {

		CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();

		List<DocumentClass> classes = getAllDocClasses();
		List<Map<String, String>> docClassInfoList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
		for (DocumentClass docClass : classes) {
			Map<String, String> docClassInfo = new HashMap<String, String>();
			docClassInfo.put("docClassId", docClass.getId().toString());
			docClassInfo.put("docClassName", docClass.getName());
			docClassInfo.put("docClassDesc", docClass.getDescription());
			tempList.add(docClassInfo);
		}
		// A blank query (null, empty or whitespace) keeps every class. Otherwise a class matches
		// when the lowercased query occurs in its lowercased name or id, so query "12" matches ids
		// 12 and 112.
		if (StringUtils.isBlank(query)) {
			docClassInfoList = tempList;
		} else {
			for (Map<String, String> map : tempList) {
				if (map.get("docClassName").toLowerCase()
					.contains(query.toLowerCase())
					|| map.get("docClassId").toLowerCase()
					.contains(query.toLowerCase())) {
					docClassInfoList.add(map);
				}
			}
		}
		// The total is counted before paging, so it is the number of all matches, not the number
		// of rows in the page.
		int totalResult = docClassInfoList.size();
		Long startL = Long.valueOf(start);
		Long limitL = Long.valueOf(limit);

		// pagination
		if (totalResult > limitL.intValue()) {
			result.setData(docClassInfoList.subList(startL.intValue(),
				Math.min(startL.intValue() + limitL.intValue(), totalResult)));
		} else {
			result.setData(docClassInfoList);
		}
		result.setTotal(totalResult);

		return result;

	}

	/**
	 * Lists every SilkIconPack constant as an iconName map. It is filtered and paged the same way
	 * as the class list, but matched on the icon name only.
	 */
	@RequestMapping(value = "icon", method = RequestMethod.GET)
	public @ResponseBody
	CountedResult<Map<String, String>> getDocumentIconList(@RequestParam String query,
		@RequestParam String start, @RequestParam String limit) {

		CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
		Map<String, String> iconInfo = new HashMap<String, String>();
		for (SilkIconPack silkIcon : SilkIconPack.values()) {
			iconInfo = new HashMap<String, String>();
			// The name is the CSS value with its first five characters dropped, and substring
			// throws if a CSS value is shorter than that.
			iconInfo.put("iconName", silkIcon.getCss().substring(5));
			tempList.add(iconInfo);
		}
		if (StringUtils.isBlank(query)) {
			resultList = tempList;
		} else {
			for (Map<String, String> map : tempList) {
				if (map.get("iconName").toLowerCase()
					.contains(query.toLowerCase())) {
					resultList.add(map);
				}
			}
		}
		int totalResult = resultList.size();
		Long startL = Long.valueOf(start);
		Long limitL = Long.valueOf(limit);

		// pagination
		if (totalResult > limitL.intValue()) {
			result.setData(
				resultList.subList(startL.intValue(), Math.min(startL.intValue() + limitL.intValue(), totalResult)));
		} else {
			result.setData(resultList);
		}

		result.setTotal(totalResult);

		return result;

	}

	/**
	 * Lists the indexes of one document class, with id, name, description and type per index. The
	 * className path segment may be either a class name or a numeric class id.
	 */
	@RequestMapping(value = "docClassIndexList/{className}", method = RequestMethod.GET)
	public @ResponseBody
	CountedResult<Map<String, String>> getDocumentClassIndexList(
		@PathVariable(value = "className") String className,
		@RequestParam String query,
		@RequestParam String start, @RequestParam String limit) {

		CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();
		// The name lookup runs first and asks for the indexes association to be loaded. It sits
		// outside the try, so its own exceptions reach the caller unchanged.
		DocumentClass temp = docClassService
			.getDocumentClass(className, "indexes");
		Set<DocumentClassIndex> indexes;

		// load the document class by name, falling back to id;
		// on failure the error is returned as a single row
		try {
			// Only when the name lookup finds nothing is className parsed as an id. A non-numeric
			// value throws NumberFormatException, and the catch below turns it into the error row.
			if (temp == null) {
				temp = (DocumentClass) docClassService
					.get(Long.parseLong(className), "indexes");
			}

		} catch (Exception _ex) {
			// Any failure in the id fallback yields a single row with empty id and name, the
			// exception message as its description and "Server error" as its type.
			log.debug(_ex.getMessage());
			List<Map<String, String>> dataError = new ArrayList<Map<String, String>>();
			Map<String, String> errorResult = new HashMap<String, String>();
			errorResult.put("docClassIndexId", "");
			errorResult.put("docClassIndexName", "");
			errorResult.put("docClassIndexDesc", _ex.getMessage());
			errorResult.put("docClassIndexType", "Server error");
			dataError.add(errorResult);
			result.setData(dataError);
			return result;
		}
		indexes = temp.getIndexes();
		List<Map<String, String>> docClassIndexInfoList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
		for (DocumentClassIndex docClassIndexes : indexes) {
			Map<String, String> docClassindexInfo = new HashMap<String, String>();
			docClassindexInfo
				.put("docClassIndexId", docClassIndexes.getId().toString());
			docClassindexInfo.put("docClassIndexName",
				docClassIndexes.getName());
			docClassindexInfo.put("docClassIndexDesc",
				docClassIndexes.getDescription());
			docClassindexInfo.put("docClassIndexType",
				docClassIndexes.getType().toString());
			tempList.add(docClassindexInfo);
		}
		if (StringUtils.isBlank(query)) {
			docClassIndexInfoList = tempList;
		} else {
			// Same case-insensitive match as the class list, applied to the index name or id.
			for (Map<String, String> map : tempList) {
				if (map.get("docClassIndexName").toLowerCase()
					.contains(query.toLowerCase())
					|| map.get("docClassIndexId").toLowerCase()
					.contains(query.toLowerCase())) {
					docClassIndexInfoList.add(map);
				}
			}
		}
		int totalResult = docClassIndexInfoList.size();
		Long startL = Long.valueOf(start);
		Long limitL = Long.valueOf(limit);

		// pagination
		if (totalResult > limitL.intValue()) {
			result.setData(
				docClassIndexInfoList.subList(startL.intValue(), Math.min(startL.intValue() + limitL.intValue(), totalResult)));
		} else {
			result.setData(docClassIndexInfoList);
		}
		result.setTotal(totalResult);

		return result;

	}

	/**
	 * Lists every DocumentParameters constant as a map with docParamName and docParamKey. The
	 * query is matched against the name or the key, and the matches are paged like the other
	 * lists.
	 */
	@RequestMapping(value = "docParamList", method = RequestMethod.GET)
	public @ResponseBody
	CountedResult<Map<String, String>> getDocumentParamList(@RequestParam String query,
		@RequestParam String start, @RequestParam String limit) {

		CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();
		List<Map<String, String>> docParamList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();

		for (DocumentParameters docParameter : DocumentParameters.values()) {
			Map<String, String> docParamInfo = new HashMap<String, String>();
			docParamInfo.put("docParamName", docParameter.getName());
			docParamInfo.put("docParamKey", docParameter.getKey());
			tempList.add(docParamInfo);

		}
		if (StringUtils.isBlank(query)) {
			docParamList = tempList;
		} else {
			for (Map<String, String> map : tempList) {
				if (map.get("docParamName").toLowerCase()
					.contains(query.toLowerCase())
					|| map.get("docParamKey").toLowerCase()
					.contains(query.toLowerCase())) {
					docParamList.add(map);
				}
			}
		}
		int totalResult = docParamList.size();
		Long startL = Long.valueOf(start);
		Long limitL = Long.valueOf(limit);

		// pagination
		if (totalResult > limitL.intValue()) {
			result.setData(docParamList.subList(startL.intValue(), Math.min(startL.intValue() + limitL.intValue(), totalResult)));
		} else {
			result.setData(docParamList);
		}
		result.setTotal(totalResult);

		return result;

	}

	/**
	 * Returns the document classes in the order the service gives them, and the class list keeps
	 * that order through filtering and paging.
	 */
	private List<DocumentClass> getAllDocClasses() {
		return docClassService.getAll();
	}

}
