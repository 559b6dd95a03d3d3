/*
 * GET endpoint that detaches every document of the named class from a process and replies in plain
 * text whether at least one detach went through.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/detach_file_from_process")
public class DetachFileFromProcess {
	public static Logger log = Logger.getLogger(DetachFileFromProcess.class);
	@RequestMapping(value = "detach", method = RequestMethod.GET)
    public @ResponseBody String getInvoiceLines(@RequestParam("process_id") String processId,
    								   @RequestParam("activity_id") String activityId,
    								   @RequestParam("doc_class_name") String docClassName) {

    	// The default reply stays when the process has no documents of this class or when the
    	// lookup throws.
    	String result = "document not detached";
    	try {
    		DocumentService documentService = ServiceFactory.getDocumentService();
    		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
    		
    		List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(processId, docClassName);
    		for(WfDocument document : documents) {
    			documentService.detachDocumentFromProcess(document, processId);
    			// This is set only after a detach call returns. If a later detach throws, the
    			// reply still says detached while the remaining documents stay attached.
    			result = "document detached";
    		}
    		
    	}catch(Exception e) {
    		// The exception is logged, not rethrown, so the client always gets one of the two text
    		// replies.
    		log.error(e.getMessage(), e);
    	}
    
        return result;
    }
}
