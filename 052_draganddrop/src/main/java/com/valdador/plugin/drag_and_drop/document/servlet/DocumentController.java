/*
 * Receives multipart uploads from the drag-and-drop plugin and stores each file as an archive
 * document. A second endpoint attaches an existing document to a process activity. The upload
 * handler parses the JSON settings and resolves the document class from either a numeric id or a
 * class name. It then rewrites the index map so its keys become that class's index ids through
 * getIndexId. Each non-empty file becomes a DocumentDefinition sharing the same class, indexes and
 * process data, and is handed to DocumentService.addDocument, while one RestResult gathers a
 * status message across all files.
 */
package com.valdador.plugin.drag_and_drop.document.servlet;

import com.google.gson.Gson;
import com.valdador.plugin.drag_and_drop.document.dto.RestResult;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/docs")
public class DocumentController {
	
	private static final Logger log = LoggerFactory.getLogger(DocumentController.class);
		
	@Autowired
	private DocumentService documentService;
	
	@Autowired
	private DocumentClassService docClassService;
	
	@Autowired
	private DocumentClassIndexFinder documentClassIndexFinder;

	@ResponseBody
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	public RestResult handleFileUpload(@RequestParam(value = "files") MultipartFile[] files,
			@RequestParam(value = "settings") String settingsJson) {

		// response message
		String status="";
		// Starts as a failure with file id -1, so a request whose files are all empty, or that
		// carries no files, still reports success false.
		RestResult result = new RestResult(false, status, -1L);

		Gson gson = new Gson();
		// Gson deserializes into a raw HashMap, so nested JSON objects arrive as maps, JSON
		// numbers as Double and JSON booleans as Boolean, which the later boolean cast relies on.
		Map<String, Object> settings = gson.fromJson(settingsJson, new HashMap<String, Object>().getClass());
		
		Long documentClassId = -1L;		
		// A numeric string such as "42" is used directly as the class id; any other value is
		// treated as a class name and compared exactly against every class, and when no name
		// matches the id stays -1.
		String documentClassName = settings.get("documentClassId").toString();
		try{
			documentClassId = Long.parseLong(documentClassName);
		} catch (NumberFormatException nfe){
			
			// not a numeric id - look the class up by name
			List<DocumentClass> classes = docClassService.getAll();
			
			for (Iterator<DocumentClass> iter = classes.iterator(); iter.hasNext();) {
				DocumentClass element = iter.next();
				if (element.getName().equals(documentClassName)){
					documentClassId = element.getId();
					break;
				}
			}
		}
		
		@SuppressWarnings("unchecked")
		Map<String, Object> settingsIdx = (Map<String, Object> ) settings.get("indexes");

		Map<Long, Object> newIdx = new HashMap<Long, Object>();
		
		// Each key may be an index id or an index name of the resolved class, so {"Invoice no":
		// "7"} becomes {15: "7"} when that index has id 15; unresolved keys map to a null key, and
		// a later one overwrites an earlier one.
		for (String key : settingsIdx.keySet()){
			newIdx.put(getIndexId(key, documentClassId), settingsIdx.get(key));
		}
			
		log.debug("index mapping: {}", newIdx);
		
		for (MultipartFile file : files) {
											
			if (!file.isEmpty()) {
				
				// try-with-resources closes the stream once addDocument returns or throws, so the
				// service has to read the content within that call.
				try (InputStream is = file.getInputStream()) {
									
				    DocumentDefinition definition = new DocumentDefinition();
				    definition.setDocumentClassId(documentClassId);
				    definition.setFileName(file.getOriginalFilename());
				    // userName, processId and activityId must be present; a missing one throws a
				    // NullPointerException inside the try and is reported as a failed upload.
				    definition.setUserName(settings.get("userName").toString());
				    definition.setInputStream(is);
				    definition.setProcessId(settings.get("processId").toString());
				    definition.setActivityId(settings.get("activityId").toString());
				    
				    if (settings.get("description") != null)
				    	definition.setDescription(settings.get("description").toString());
				    
				    definition.setIndexes(newIdx);
				    // Defaults to false when the flag is absent.
				    definition.setSaveAsNewVersion(settings.get("saveAsNewVersion") != null ? (boolean)settings.get("saveAsNewVersion") : false);
				     
				    WfDocument wfDocument = documentService.addDocument(definition);
					
				    long fileId = wfDocument.getFile().getId();
					
				    // Each success appends an "Added" line and overwrites fileId, so with several
				    // files the result carries the id of the last one stored.
				    result.setSuccess( true);
					status += "\nAdded " + file.getOriginalFilename();
					result.setMessage(status);
					result.setFileId(fileId);
					
				} catch (Exception e) {
					// The first failing file ends the loop; files stored before it stay stored,
					// but success is reset to false.
					log.debug("File" + file.getOriginalFilename()
							+ " has not been uploaded: " + e.getClass().getSimpleName() + " : " + e.getMessage(), e);
					status += "\nFile" + file.getOriginalFilename()
					+ " has not been uploaded: " + e.getClass().getSimpleName() + " : " + e.getMessage();
					result.setMessage(status);
					result.setSuccess( false);
					break;
				}
			} else {
				log.debug("Uploaded file is empty");
				// An empty file replaces the whole accumulated status instead of appending to it,
				// and leaves success and fileId unchanged.
				status = "Uploaded file is empty";
				result.setMessage(status);
			}
		}
		return result;
	}
	
	/**
	 * A blank key yields null, and a numeric key is parsed and returned without checking that
	 * classId owns it. Any other key is matched by exact name against the indexes of classId,
	 * yielding null when none matches.
	 */
	private Long getIndexId(String nameOrId, Long classId){
		
		if (StringUtils.isBlank(nameOrId)) {
			log.debug("No index name or id");
			return null;
		}
		Long id = null;
		try{
			id = Long.parseLong(nameOrId);
		} catch (NumberFormatException nfe){
			
			// try to find index id from name
			List<DocumentClassIndex> docClassindex = documentClassIndexFinder.findByDocumentClass(classId);
			for (DocumentClassIndex documentClassIndex : docClassindex) {
				if (documentClassIndex.getName().equals(nameOrId)) {
					id = documentClassIndex.getId();
					break;
				}
			}
			if (id == null) {
				log.debug("No finded index id for key: "+ nameOrId);
				return null;
			}
		}
		return id;
	}
	
	@ResponseBody
	@RequestMapping(value = "/addfiletoprocess", method = RequestMethod.POST)
	public void addFileToProcess(@RequestParam(value = "fileId") Long fileId, @RequestParam(value = "processId") String processId,
			@RequestParam(value = "activityId") String activityId) {
		
		// Looks the document up by the received id and attaches it to the given process and
		// activity under the user name "admin"; the caller gets no response body.
		WfDocument doc = documentService.getDocument(fileId);		
		documentService.attachDocumentToProcess(doc, "admin", processId, activityId);
						
	}

}
