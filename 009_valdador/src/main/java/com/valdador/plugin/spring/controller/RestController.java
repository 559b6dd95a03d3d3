/*
 * Exposes four GET endpoints through Spring MVC, each returning a plain-text body. Every handler
 * catches and logs all exceptions and then replies with an empty string. One returns the
 * order-line JSON from GetDataToTable. One replaces a process's documents of a given class with a
 * document built from a stored file. One finds the file of a given document class among an
 * activity's documents and returns its id in Base64. The last passes three invoice fields on to
 * GetData.getData.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.InputStream;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RestController
{
	public static Logger log = Logger.getLogger(RestController.class);
	
	@RequestMapping(value = "/table_lines/table_data", method = RequestMethod.GET)
	@ResponseBody
	public String getInvoiceLines(@RequestParam("nr_zam") String nrZamowienia, 
								  @RequestParam("fak_poufna") String fakturaPoufna)
	{
		String result = "";
		try
		{
			log.debug("Pobranie danych do tabeli ");
			// The body is the JSON array string, or "[]" when no view has rows.
			result = GetDataToTable.getData(nrZamowienia, fakturaPoufna);
		}
		catch(Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The reply is always an empty string, whether the replacement succeeded or not.
	 */
	@RequestMapping(value = "/attach_file/attach", method = RequestMethod.GET)
    public @ResponseBody String getInvoiceLines(@RequestParam("old_value") String oldFileId, 
    								   
    								   @RequestParam("new_value") String newFileId, 
    								   @RequestParam("process_id") String processId,
    								   
    								   @RequestParam("doc_class_name") String docClassName) {

    	String result = "";
    	try {
    		DocumentService documentService = ServiceFactory.getDocumentService();
    		FileService fileService = ServiceFactory.getFileService();
    		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
    		
    		// Every version of every existing document of the class in the process is deleted
    		// before the new one is added, so if adding fails afterwards, the process is left with
    		// none of that class.
    		List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(processId, docClassName);
    		for(WfDocument document : documents) {
    			documentService.deleteAllDocumentVersions(document);
    		}
    		
    		// A blank new_value, such as "  ", stops after the deletion and so only clears the
    		// class's documents.
    		if(!StringUtils.isEmpty(newFileId.trim())) {
    			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
    			DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
            	
                // new_value must be a decimal file id; otherwise Long.valueOf throws
                // NumberFormatException, which is logged after the deletion has already run.
                WfFile wfFile = fileService.getFile(Long.valueOf(newFileId), "version");
                
            	
            	InputStream is = fileService.getFileInputStream(wfFile.getId());
            	// The new document takes the file's name, description and uploader, and is bound
            	// to the given process and document class.
            	DocumentDefinition definition = new DocumentDefinition();
            	definition.setDocumentClassId(documentClass.getId());
            	definition.setFileName(wfFile.getFileName());
            	definition.setDescription(wfFile.getDescription());
            	definition.setUserName(wfFile.getUploader());
            	definition.setInputStream(is);
            	definition.setProcessId(processId);
            	definition.setSaveAsNewVersion(false);
            	documentService.addDocument(definition);
    		}
    		
    	}catch(Exception e) {
    		log.error(e.getMessage(), e);
    	}
    	
        return result;
    }

	@RequestMapping(value = "/documents/get_id", method = RequestMethod.GET)
	public @ResponseBody String showDocument(
			@RequestParam("klasa_dokumentu") String klasaDokumentu,
			@RequestParam("process_id") String processId,
			@RequestParam("activity_id") String activityId) {

		String result = "";
		try {
			log.debug("Pobranie danych do tabeli ");
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();

			List<WfDocument> documents = documentFinder.getDocumentsFromActivity(processId, activityId , new String[] { "documentClass" });
			String fieleName = "";
			// The loop keeps the first document whose file's class name equals klasa_dokumentu; if
			// none matches, the reply is an empty string.
			for (WfDocument document : documents) {
				if (document.getFile().getDocumentClass().getName().toString()
						.equals(klasaDokumentu)) {
					// The file id is sent as the Base64 of its decimal text: id 42 becomes "42"
					// and then "NDI=".
					fieleName = encodeStringBase64(String.valueOf(document
							.getFile().getId()));
					break;
				}
			}
			log.debug("response="+fieleName);
			result = fieleName;

		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return result;
	}

	/**
	 * Returns null for null input and when the encoding name is rejected; "UTF8" is a charset
	 * alias that Java accepts for UTF-8.
	 */
	private static String encodeStringBase64(String value) {
		String codg = "UTF8";

		if (value != null) {
			try {
				byte[] tmp = value.getBytes(codg);
				return new String(new Base64().encode(tmp),
						codg);
			} catch (Exception e) {
				log.error("Nieprawidłowy rodzaj kodowania", e);

				return null;
			}
		}

		return null;
	}

	/**
	 * Serves GET /get_data/update_data. All three parameters are required, so Spring rejects a request
	 * missing one before this method runs.
	 */
	@RequestMapping(value = "/get_data/update_data", method = { RequestMethod.GET })
	@ResponseBody
	public String getDataForUpdate(
			@RequestParam(value = "nrFaktury") String nrFaktury,
			@RequestParam(value = "kodDostawcy") String kodDostawcy,
			@RequestParam(value = "spolka") String spolka) {
		String result = "";

		// Any exception is only logged, and the reply is then an empty string.
		try {
			result = GetData.getData(nrFaktury, kodDostawcy, spolka);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return result;
	}
}
