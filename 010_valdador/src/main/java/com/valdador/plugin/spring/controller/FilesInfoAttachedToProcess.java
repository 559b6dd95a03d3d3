/*
 * GET endpoint that returns, comma-separated, the ids of the files attached to a process activity
 * whose document class and file extension pass two optional filters. Each filter is a
 * semicolon-separated parameter. An empty parameter leaves its array null, and
 * acceptedDocumentClass and acceptedExtension treat null as accept-all. For each document of the
 * activity, the endpoint loads its file and keeps the id only when both helpers agree. On any
 * exception the reply is "Błąd: " plus the exception message instead of ids.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/file_info")
public class FilesInfoAttachedToProcess {
	public static Logger log = Logger.getLogger(FilesInfoAttachedToProcess.class);
	@RequestMapping(value = "files_ids", method = RequestMethod.GET)
    public @ResponseBody String getFilesInfo(@RequestParam("process_id") String processId,
    								   @RequestParam("activity_id") String activityId,
    								   @RequestParam("doc_class_ids") String docClassIds,
    								   @RequestParam("accepted_extensions") String acceptedExtensions) {
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		FileFinder fileFinder = FinderFactory.getFileFinder();
		String result = "";
    	try {
    		String[] docClassIdsArrays = null;
    		String[] acceptedExtensionsArray = null;
    		
    		// split(";") drops trailing empty pieces, so "3;5;" yields two ids. An empty piece in
    		// the middle, as in "3;;5", can reach Long.valueOf in acceptedDocumentClass, which
    		// throws, and the request then ends in the error reply.
    		if(docClassIds.length()>0) {
    			docClassIdsArrays = docClassIds.split(";");
    		}
    		if(acceptedExtensions.length()>0) {
    			acceptedExtensionsArray = acceptedExtensions.split(";");
    		}
    		
    		List<WfDocument> documentsFromProcess = documentFinder.getDocumentsFromActivity(processId, activityId, "documentClass");
    		for(int i=0; i<documentsFromProcess.size(); i++) {
    			WfDocument oneDocument = documentsFromProcess.get(i);
    			long fileId = oneDocument.getFile().getId();
    			WfFile file = fileFinder.get(fileId);
    			
    			// The extension is the piece after the first dot, so "report.v2.pdf" gives "v2". A
    			// name with no dot throws ArrayIndexOutOfBoundsException, which ends the whole
    			// request in the error reply.
    			if(acceptedDocumentClass(docClassIdsArrays, oneDocument.getDocumentClassId()) && acceptedExtension(acceptedExtensionsArray,file.getFileName().split("\\.")[1])) {
        			// The first id is written alone and each later one after a comma, giving for
        			// example "12,15,31".
        			if(result.length()==0) {
        				result = String.valueOf(file.getId());
        				
        			}else {
        				result = result + "," + String.valueOf(file.getId());
        			}
    			}
    		}
    		
    	}catch(Exception e) {
    		log.error(e.getMessage(), e);
    		// Ids gathered before the failure are dropped; only the error text is returned.
    		result = "Błąd: " + e.getMessage(); 
    	}
    	
        return result;
    }
	
	/**
	 * Returns true when no filter is given. Otherwise it parses every entry as a long on each call
	 * and returns true at the first id equal to docClassId. A non-numeric entry throws up to the
	 * caller.
	 */
	private boolean acceptedDocumentClass(String[] acceptedDocClassIds, long docClassId) {
		if(acceptedDocClassIds == null || acceptedDocClassIds.length == 0) {
			return true;
		}
		
		for(int i=0; i<acceptedDocClassIds.length; i++ ) {
			long oneDocClassId = Long.valueOf(acceptedDocClassIds[i]);
			if(Long.compare(oneDocClassId, docClassId) == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares both sides upper-cased, so "PDF" accepts "pdf". Entries are not trimmed, so " pdf"
	 * with a space never matches.
	 */
	private boolean acceptedExtension(String[] acceptedExtensions, String extension) {
		if(acceptedExtensions == null || acceptedExtensions.length == 0) {
			return true;
		}
		
		for(int i=0; i<acceptedExtensions.length; i++) {
			String acceptedExt = acceptedExtensions[i];
			acceptedExt = acceptedExt.toUpperCase();
			extension = extension.toUpperCase();
			if(acceptedExt.compareTo(extension)==0) {
				return true;
			}
		}
		return false;
	}
}
