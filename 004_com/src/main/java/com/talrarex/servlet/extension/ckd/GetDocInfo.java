/*
 * Looks up a document class by name through the DocumentClassService from ServiceFactory and
 * returns its id as text in "message". "success" is true only when a class is found. Not-found and
 * exceptions both return false, with a message naming the class or the exception text.
 */
package com.talrarex.servlet.extension.ckd;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/get_doc_info")
public class GetDocInfo {

	public static Logger log = Logger.getLogger(GetDocInfo.class);

	@RequestMapping(value = "/get_document_id_by_name", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> getDocumentIdByName(@RequestParam("doc_name") String docName
			) 
	{
		log.trace("** get_document_id_by_name **");
		
		boolean bSuccess = false;
        String answerMessage = "";
        Map<String, Object> data = new HashMap<String, Object>();
        
        try
        {
        	// service
        	DocumentClassService dDocumentClassService = ServiceFactory.getDocumentClassService();
            DocumentClass documentClass = dDocumentClassService.getDocumentClass(docName);
            
            if (documentClass != null)
            {
            	// The id is turned into a String, so "message" holds text on every path.
            	answerMessage =  String.valueOf(documentClass.getId());
                bSuccess = true;
            }
            else
            {
            	// A missing class is not treated as an exception. success stays false and the
            	// message names the requested class.
            	answerMessage = "Brak klasy dokumentów: " + docName;
            }
        }
		catch (Exception e)
		{
			log.error("** get_document_id_by_name ** Blad pobierania id dokumentu: " + docName + ":"+ e.getMessage(), e);
			answerMessage = e.getMessage();
			bSuccess = false;
		} 
		
		data.put("success", bSuccess);
		data.put("message", answerMessage);
		return data;
	}
}
