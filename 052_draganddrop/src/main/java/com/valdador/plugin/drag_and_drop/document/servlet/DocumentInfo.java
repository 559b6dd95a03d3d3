/*
 * Read-only JSON endpoints that feed the plugin's pickers: a file-id-to-document-id lookup,
 * filtered and paged lists of document classes, icon names and a class's indexes, and a plain
 * id/name list of classes. The list endpoints build one map per item and keep those whose name or
 * id contains the query, ignoring case; a blank query keeps everything. They then cut a page from
 * start and limit into a CountedResult whose total is the count after filtering. The index list
 * delegates these steps to small static helpers and, when the class cannot be loaded, returns a
 * single error row instead of throwing.
 */
package com.valdador.plugin.drag_and_drop.document.servlet;

import com.valdador.plugin.drag_and_drop.document.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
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
public class DocumentInfo {
	
	private static final Logger log = LoggerFactory.getLogger(DocumentInfo.class);
	
	@Autowired
	private DocumentClassService docClassService;
	
	@RequestMapping(value = "docid/{fileid}", method = RequestMethod.GET)
	@ResponseBody
	public String getDocId(@PathVariable("fileid") Long fileId) {
		log.debug("GetDocID  from file id\t:" + fileId);
		// Uses the static ServiceFactory lookup instead of an injected service; an unknown id
		// yields an empty string rather than an error.
		DocumentService docService = ServiceFactory.getDocumentService();
		WfDocument document = docService.getDocument(fileId);
		if (document != null) {
			Long docId = document.getId();
			return docId.toString();
		}
		return "";
	}
	
	
	@RequestMapping(value = "docClassList", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<Map<String, String>> getDocumentClassList(@RequestParam String query,
			@RequestParam String start, @RequestParam String limit) {
		CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();
		List<DocumentClass> classes = getAllDocClasses();
		List<Map<String,String>> docClassInfoList = new ArrayList<Map<String,String>>(); 
		List<Map<String,String>> tempList = new ArrayList<Map<String,String>>(); 
		for(DocumentClass docClass: classes) {
			Map<String,String> docClassInfo = new HashMap<String, String>(); 
			docClassInfo.put("docClassId", docClass.getId().toString());
			docClassInfo.put("docClassName", docClass.getName());
			docClassInfo.put("docClassDesc", docClass.getDescription());
			tempList.add(docClassInfo);
		} 
		 // A blank query keeps every class; otherwise a class is kept when its name or its id as
		 // text contains the query ignoring case, so "1" matches ids 1, 10 and 21.
		 if(StringUtils.isBlank(query)){
		   		docClassInfoList = tempList;
		   	}
		   	else{
		   		for(Map<String,String> map: tempList){
		   			if((map.get("docClassName").toLowerCase().contains(query.toLowerCase()))
		   					|| (map.get("docClassId").toLowerCase().contains(query.toLowerCase()))){
		   					docClassInfoList.add(map);
		   			} 
		   		}
		   	}  	
		int totalResult = docClassInfoList.size();
		Long startL = Long.valueOf(start);
		Long limitL = Long.valueOf(limit);
		// The list is sliced only when it holds more rows than limit: with 25 matches, start 20
		// and limit 10 the page is rows 20 to 24, while with 8 matches the whole list is returned
		// whatever start is.
		if (totalResult > limitL.intValue()) {
			result.setData(
					docClassInfoList.subList(
							startL.intValue(), 
							Math.min(startL.intValue() + limitL.intValue(), totalResult)
							));
		} else {
			result.setData(docClassInfoList);
		}
		// Total is the filtered count, not the page size, so the client can work out how many
		// pages exist.
		result.setTotal(totalResult);
		return result;
	}
	
	@RequestMapping(value = "/docClasses", method = RequestMethod.GET)
	@ResponseBody
	public List<DocumentClassDto> getDocClassIdsAndNames() {
		List<DocumentClassDto> classIdsAndNames = new ArrayList<DocumentClassDto>();
		for (DocumentClass docClass : docClassService.getAll()) {
			classIdsAndNames.add(new DocumentClassDto(docClass.getId(), docClass.getName()));
		}
		return classIdsAndNames;
	}

	@RequestMapping(value = "icon", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<Map<String, String>> getDocumentIconList(@RequestParam String query,
			@RequestParam String start, @RequestParam String limit) {
		CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();
		List<Map<String,String>> resultList = new ArrayList<Map<String,String>>(); 
		List<Map<String,String>> tempList = new ArrayList<Map<String,String>>(); 
		Map<String,String> iconInfo = new HashMap<String, String>(); 
		for (SilkIconPack silkIcon : SilkIconPack.values()) {
			iconInfo = new HashMap<String, String>(); 
			// substring(5) drops the first five characters of each icon's CSS value to form the
			// name, so every CSS value must be at least five characters long.
			iconInfo.put("iconName", silkIcon.getCss().substring(5));
			tempList.add(iconInfo);
		}	   	
		 if(StringUtils.isBlank(query)){
			   resultList = tempList;
		 }else{
			   for (Map<String,String> map: tempList ) {
				   if((map.get("iconName").toLowerCase().contains(query.toLowerCase()))){
					   resultList.add(map);
				   }
			   }
		 }				   
	   	int totalResult = resultList.size();
	   	Long startL =  Long.valueOf(start);
	   	Long limitL = Long.valueOf(limit);
	   	// Same slicing rule as the class list: a page is cut only when more icons match than
	   	// limit.
	   	if (totalResult > limitL.intValue()) {
			result.setData(resultList.subList(startL.intValue(), Math.min(startL.intValue() + limitL.intValue(), totalResult)));
	   	} else {
			result.setData(resultList);
	   	}
	   	result.setTotal(totalResult);
   		return result;
	}

	@RequestMapping(value = "docClassIndexList/{className}", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<Map<String, String>> getDocumentClassIndexList(
			@PathVariable("className") String className,
			@RequestParam String query,
			@RequestParam String start,
			@RequestParam String limit) {
		// Index type labels and the error label are looked up in this plugin's translation bundle.
		Translator translator = Translators.get("com.valdador.plugin-drag-and-drop");
		List<Map<String, String>> allIndexes;
		// Any exception while resolving the class or building its rows is logged and turned into a
		// one-row error result with total 1 instead of reaching the client as an error status.
		try {
			DocumentClass documentClass = resolveDocumentClass(className);
			allIndexes = mapIndexesToDicts(documentClass.getIndexes(), translator);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return buildErrorResult(e, translator);
		}
		List<Map<String, String>> filteredIndexes = filterByQuery(allIndexes, query);
		CountedResult<Map<String,String>> result = new CountedResult<>();
		result.setTotal(filteredIndexes.size());
		// Unlike the other list endpoints, the page is always cut through paginate, so a start
		// past the end yields an empty page while total still counts every match.
		result.setData(paginate(filteredIndexes, Integer.parseInt(start), Integer.parseInt(limit)));
		return result;
	}

	/**
	 * Tries the value as a class name first and then as a numeric id, requesting the indexes in
	 * both lookups. A non-numeric unknown name makes parseLong throw NumberFormatException, and a
	 * null result from both lookups throws IllegalArgumentException.
	 */
	private DocumentClass resolveDocumentClass(String className) {
		DocumentClass documentClass = docClassService.getDocumentClass(className, "indexes");
		if (documentClass == null) {
			documentClass = docClassService.get(Long.parseLong(className), "indexes");
		}
		if (documentClass == null) {
			throw new IllegalArgumentException("Nie znaleziono klasy dokumentu: " + className);
		}
		return documentClass;
	}

	/**
	 * Builds one row per index with its id, name, description and a translated type label keyed by
	 * a fixed prefix plus the type's toString; row order follows the set's iteration order.
	 */
	private static List<Map<String, String>> mapIndexesToDicts(Set<DocumentClassIndex> indexes, 
			Translator translator) {

		List<Map<String, String>> result = new ArrayList<>();
		for(DocumentClassIndex index: indexes) {
			Map<String, String> info = new HashMap<String, String>();
			info.put("docClassIndexId", index.getId().toString());
			info.put("docClassIndexName", index.getName());
			info.put("docClassIndexDesc", index.getDescription());
			info.put("docClassIndexType", translator.getMessage(
				"drag-and-drop.doc-class.index.type." + index.getType().toString()));
			result.add(info);
		}
		return result;
	}

	/**
	 * Returns the input list itself for a blank query; otherwise keeps the rows whose index name
	 * or id text contains the query ignoring case.
	 */
	private static List<Map<String, String>> filterByQuery(List<Map<String, String>> items, 
			String query) {
		if (StringUtils.isBlank(query)) {
			return items;
		}
		String lowerCaseQuery = query.toLowerCase();
		List<Map<String, String>> filtered = new ArrayList<>();
			for (Map<String, String> item : items) {
				if (item.get("docClassIndexName").toLowerCase().contains(lowerCaseQuery)
						|| item.get("docClassIndexId").toLowerCase().contains(lowerCaseQuery)) {
					filtered.add(item);
				}
		}
		return filtered;
	}

	/**
	 * The error row keeps the same keys as a normal index row, putting the exception message in
	 * the description and a translated error label in the type, so the client can show it in the
	 * same grid.
	 */
	private static CountedResult<Map<String, String>> buildErrorResult(Exception e, 
			Translator translator) {
		Map<String, String> errorEntry = new HashMap<>();
		errorEntry.put("docClassIndexId", "");
		errorEntry.put("docClassIndexName", "");
		errorEntry.put("docClassIndexDesc", e.getMessage());
		errorEntry.put("docClassIndexType", translator.getMessage("drag-and-drop.doc-class.index.type.error"));
		List<Map<String, String>> dataError = new ArrayList<>();
		dataError.add(errorEntry);
		CountedResult<Map<String, String>> result = new CountedResult<>();
		result.setData(dataError);
		result.setTotal(dataError.size());
		return result;
	}

	/**
	 * Returns a new list rather than a subList view. Empty input, a non-positive limit, or a start
	 * outside the list gives an empty list; for 12 items, start 10 and limit 5 it returns items 10
	 * and 11.
	 */
	static <T> List<T> paginate(List<T> items, int start, int limit) {
		if (items.isEmpty() || limit <= 0 || start < 0 || start >= items.size()) {
			return new ArrayList<>();
		}
		int toIndex = Math.min(start + limit, items.size());
		return new ArrayList<>(items.subList(start, toIndex));
	}

	private List<DocumentClass> getAllDocClasses() {
		return docClassService.getAll();
	}
}
