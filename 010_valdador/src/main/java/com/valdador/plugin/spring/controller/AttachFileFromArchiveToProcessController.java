/*
 * GET endpoint that replaces the document of one class on a process. It detaches every document of
 * the named class from the process. Then, when new_file_id is not blank, it looks up the archive
 * document for that file within the class and attaches it to the given activity. Exceptions are
 * only logged, and the reply body is always the empty string, so it does not show whether the call
 * succeeded.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/attach_file_from_archive_to_process")
public class AttachFileFromArchiveToProcessController {
	public static Logger log = Logger.getLogger(AttachFileFromArchiveToProcessController.class);
	@RequestMapping(value = "attach", method = RequestMethod.GET)
    public @ResponseBody String attach(@RequestParam("new_file_id") String newFileId, 
    								   @RequestParam("process_id") String processId,
    								   @RequestParam("activity_id") String activityId,
    								   @RequestParam("doc_class_name") String docClassName) {

    	String result = "";
    	try {
    		DocumentService documentService = ServiceFactory.getDocumentService();
    		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
    		
    		// Detaching runs first and always, so a blank new_file_id just clears this class from
    		// the process.
    		List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(processId, docClassName);
    		for(WfDocument document : documents) {
    			documentService.detachDocumentFromProcess(document, processId);
    		}
    		
    		// The value is trimmed before the emptiness test, so spaces alone count as blank. Any
    		// other value must parse as a long, or the resulting NumberFormatException is logged
    		// after the detaches are already done.
    		if(!StringUtils.isEmpty(newFileId.trim())) {
    			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
    			DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
    			// The document is looked up by file id within the class resolved from
    			// docClassName. A failure here leaves the process with no document of that class.
    			WfDocument document = documentFinder.findByFileId(Long.valueOf(newFileId), documentClass.getId());
    			// The attach is recorded under the fixed user name "admin" at the activity given
    			// in the request.
    			documentService.attachDocumentToProcess(document, "admin", processId, activityId);
    		}
    	}catch(Exception e) {
    		log.error(e.getMessage(), e);
    	}
    
        return result;
    }
}
