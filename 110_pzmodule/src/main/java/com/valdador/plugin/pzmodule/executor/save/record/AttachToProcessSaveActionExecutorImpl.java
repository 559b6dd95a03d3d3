/*
 * Brings a process's attached documents in line with a list of records, but only when the
 * configured search location is a document class. Files on the process that no record names are
 * detached, and record files not yet on the process are attached. The process file ids come from
 * the file finder and the wanted ids from each record's fileid value, and the two are compared as
 * strings. For any other record location nothing happens.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.enumeration.RecordLocation;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.web.rest.support.RestUtils;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.api.SharkTransaction;
import org.hibernate.Session;
import org.springframework.stereotype.Component;

@Component("attachToProcessSaveActionExecutor")
public class AttachToProcessSaveActionExecutorImpl implements SaveActionExecutor {

	/**
	 * The transaction, session and save action arguments are not used here; the process and
	 * activity ids come from saveInfo.
	 */
	@Override
	public void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration,
			SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveActionExecutorException {
		if (isDocumentClassRecordLocation(configuration)) {
			String processId = saveInfo.getProcessId();
			List<String> processFileIds = getProcessFileIds(processId);
			List<String> attachedFileIds = getAttachedFileIds(attachedRecords);
			
			DocumentService documentService = ServiceFactory.getDocumentService();
			// Example: the process holds files 1 and 2 and the records name 2 and 3, so file 1 is
			// detached, 2 is dropped from the list, and only 3 is left to attach.
			for (String fileId : processFileIds) {
				if (!attachedFileIds.contains(fileId)) {
					// The string id is parsed back to a long for the lookup; a non-numeric id
					// throws the unchecked NumberFormatException rather than
					// SaveActionExecutorException.
					WfDocument document = documentService.getDocument(Long.valueOf(fileId));
					documentService.detachDocumentFromProcess(document, processId);
				} else {
					// Removes one occurrence of the id, so after the loop the list holds only ids
					// that are not yet on the process.
					attachedFileIds.remove(fileId);
				}
			}
			// New attachments are recorded against the session's user and the current activity.
			if (CollectionUtils.isNotEmpty(attachedFileIds)) {
				String userId = RestUtils.getUserIdFromSession();
				String activityId = saveInfo.getActivityId();
				for (String fileId : attachedFileIds) {
					WfDocument document = documentService.getDocument(Long.valueOf(fileId));
					documentService.attachDocumentToProcess(document, userId, processId, activityId);
				}
			}
		}
	}
	
	private boolean isDocumentClassRecordLocation(ConfigurationDto configuration) {
		// Maps the configured location type name to the enum so it can be compared with
		// DOCUMENT_CLASS.
		RecordLocation recordLocation = RecordLocation.getByName(configuration.getSearch().getLocation().getType());
		return recordLocation.equals(RecordLocation.DOCUMENT_CLASS);
	}
	
	private List<String> getProcessFileIds(String processId) {
		List<String> processFileIds = new ArrayList<String>();
		FileFinder fileFinder = FinderFactory.getFileFinder();
		// Passes an empty filter array; a null or empty result leaves the returned list empty.
		List<WfFile> files = fileFinder.getDocumentsFromProcess(processId, new String[0]);
		if (CollectionUtils.isNotEmpty(files)) {
			for (WfFile file : files) {
				processFileIds.add(getProcessFileId(file));
			}
		}
		return processFileIds;
	}
	
	private String getProcessFileId(WfFile file) {
		// Ids become strings so they can be compared with the string fileid values from records.
		return String.valueOf(file.getId());
	}
	
	private List<String> getAttachedFileIds(List<Record> attachedRecords) {
		List<String> attachedFileIds = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(attachedRecords)) {
			for (Record record : attachedRecords) {
				attachedFileIds.add(getAttachedFileId(record));
			}
		}
		return attachedFileIds;
	}
	
	private String getAttachedFileId(Record record) {
		// The value under the fileid key is taken as the document id.
		return record.getValue("fileid");
	}
}
