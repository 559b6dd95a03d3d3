// Stand-in for the workflow server's document class action service: keeps, per document, the actions of its class run on each event.
package com.valdador.pwfl.archive;

import com.talrarex.util.documents.DocumentEventTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentClassActionServiceImpl implements DocumentClassActionService {

	private static final Logger log = LoggerFactory.getLogger(DocumentClassActionServiceImpl.class);

	private final Map<Long, List<String>> executed = new ConcurrentHashMap<>();

	@Override
	public void executeArchiveActions(WfDocument document, DocumentEventTypes event) {
		DocumentClass documentClass = ArchiveSupport.documentClass(document.getDocumentClassId());
		List<String> runs = executed.computeIfAbsent(document.getId(), id -> new ArrayList<>());
		for (DocumentClassAction action : documentClass.getActions()) {
			log.info("Document {}: {} runs action {} ({} {})", document.getId(), event, action.getName(), action.getType(), action.getValue());
			runs.add(event + ":" + action.getName());
		}
	}

	@Override
	public void executeProcessActions(WfDocument document, DocumentEventTypes event, String processId, String activityId) {
		executeProcessActions(document, event, processId, activityId, false);
	}

	@Override
	public void executeProcessActions(WfDocument document, DocumentEventTypes event, String processId, String activityId,
			boolean savedAsNewVersion) {
		DocumentClass documentClass = ArchiveSupport.documentClass(document.getDocumentClassId());
		List<String> runs = executed.computeIfAbsent(document.getId(), id -> new ArrayList<>());
		for (DocumentClassAction action : documentClass.getActions()) {
			log.info("Document {} in process {} ({}): {} runs action {} ({} {})", document.getId(), processId, activityId, event,
					action.getName(), action.getType(), action.getValue());
			runs.add(event + ":" + action.getName());
		}
	}

	/** The actions run for the document, as event:action name, in order. */
	public List<String> getExecuted(Long documentId) {
		return executed.getOrDefault(documentId, new ArrayList<>());
	}
}
