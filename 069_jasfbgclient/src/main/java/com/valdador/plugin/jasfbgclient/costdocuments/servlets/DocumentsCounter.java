/*
 * Answers whether a workflow process already has at least one attached document of a given class.
 * The POST body is a JSON object with processId and classId. Every document of the process is
 * loaded with its class and matching class ids are counted; the reply is the text true or false.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/custom/servlet")
public class DocumentsCounter
{
	public static Logger log = Logger.getLogger(DocumentsCounter.class);

	@RequestMapping(value = "DocumentsCounter", method = RequestMethod.POST)
	public @ResponseBody
	String getAmountOfDocuments(@RequestParam
			String jSon)
	{
		log.debug("liczenie ilości podłączonych dokumentów");
		String sResponse = "";
		long documentsCounter = 0;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			@SuppressWarnings("unchecked")
			Map<String, String> data = (Map<String, String>) mapper.readValue(jSon, Map.class);
			String processId = (String) data.get("processId");
			String classId = (String) data.get("classId");
			// A missing or non-numeric classId throws here, and the method then returns null
			// instead of an answer.
			Long restrictedClassId = Long.parseLong(classId);
			
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
			List<WfDocument> documents = documentFinder.getDocumentsFromProcess(processId, new String[]{"documentClass"});
			for(WfDocument document : documents)
			{
				Long currentClassId = document.getDocumentClassId();
				// The Long objects are compared with compareTo, so their values and not their
				// references decide the match.
				if(currentClassId.compareTo(restrictedClassId) == 0)
				{
					documentsCounter++;
				}
			}
			
			// Any count of one or more gives "true"; the count itself is not returned.
			if(documentsCounter >= 1)
			{
				sResponse = "true";
			}
			else
			{
				sResponse = "false";
			}
		}
		catch (Exception ex)
		{
			log.error("Błąd podczas zliczania dokumentów: " + ex.getMessage());
			return null;
		}
		return sResponse;
	}
}
