/*
 * Serves a POST endpoint that reports the newest file version of each document of one class
 * attached to a process activity. The handler resolves the class id from a name or numeric string,
 * lists the activity's documents and keeps those of that class. For each match it reloads the
 * document and turns its newest file into a map of string fields. The maps are returned in a
 * CountedResult whose total is the number of maps.
 */
package com.valdador.plugin.servlet;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/docs/version")
public class GcDocumentVersionController {
	
	/**
	 * @return Wersja najnowszego dokumentu w klasie xxxx
	 */
	@RequestMapping(value = "/info", method = RequestMethod.POST)
	public @ResponseBody CountedResult<Map<String, String>> getInfoVersionFormProcessDoc(
            @RequestParam("documentclass") String docClassName, 
            @RequestParam("processid") String processId,
            @RequestParam("activityid") String activityId) {
		
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		CountedResult<Map<String, String>> cResult = new CountedResult<>();
		List<Map<String, String>> data = new ArrayList<>();
		// Resolved once before the loop, so every activity document is compared with the same id.
		Long docClassId = getDocumentClassId(docClassName);
		
		List<WfDocument> activityDocuments = documentFinder.getDocumentsFromActivity(
				processId, 								// process id
				activityId, 								// activity id
				new String[] { "documentClass" });
		
		for (WfDocument wfDocument : activityDocuments) {
			// Documents of other classes are skipped, and each match adds zero or one map.
			if ( wfDocument.getDocumentClassId().equals(docClassId) ) {
				data.addAll(readInfoFromDocClass(docClassId, wfDocument.getId()));
			}
		}
		cResult.setData(data);
		// Total counts maps, not documents: a matching document without a newest file adds
		// nothing, so three matches that include one file-less document give a total of 2.
		cResult.setTotal(data.size());
		return cResult;
	}

	private Long getDocumentClassId(String docClassName) {
		DocumentClassService docClassService = ServiceFactory.getDocumentClassService(); 
		DocumentClass docClass = docClassService.getDocumentClass(docClassName, new String[0]);
		// An unknown name is read as a numeric class id, so "17" resolves to 17 when no class has
		// that name, while a non-numeric unknown name throws NumberFormatException.
		return (docClass != null ) ? docClass.getId() : Long.parseLong(docClassName);
	}

	private List<Map<String, String>> readInfoFromDocClass(final Long documentClassId, final Long documentId) {
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		// The formatters are built per call because SimpleDateFormat keeps mutable state and is
		// not safe to share between request threads.
		Format dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Format dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, String>> data = new ArrayList<>();
		
		WfDocument currentDocument = documentFinder.getDocument(
				documentId, 
				documentClassId);
		
		if( currentDocument != null ) {
			
			WfFile wfFile = currentDocument.getVersion().getNewestFile();
			Map<String, String> oneInfoVersion = null;
			
			// The list stays empty when the document is not found or has no file.
			if ( wfFile != null ) {
				oneInfoVersion = new HashMap<>();
				oneInfoVersion.put("docId", Long.toString(currentDocument.getId()));
				oneInfoVersion.put("version", Long.toString(wfFile.getVersion().getVersion()));
				oneInfoVersion.put("uploader", wfFile.getUploader());
				oneInfoVersion.put("comment", wfFile.getVersion().getComment());
				oneInfoVersion.put("fileDate", dateFormatter.format(wfFile.getFileDate()));
				oneInfoVersion.put("fileDateTime", dateTimeFormatter.format(wfFile.getFileDate()));
				oneInfoVersion.put("fileName", wfFile.getFileName());
				oneInfoVersion.put("fileId", Long.toString(wfFile.getId()));
				data.add(oneInfoVersion);
			}
		}
		
		return data;
	}

}
