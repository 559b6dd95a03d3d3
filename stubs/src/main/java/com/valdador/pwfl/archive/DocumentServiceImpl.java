// Stands in for the workflow server's document service: documents are files of the host store with their index values.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentServiceImpl implements DocumentService {

	private final FileSaver fileSaver = new FileSaver();

	@Override
	public WfDocument addDocument(DocumentDefinition definition) {
		return addDocumentWithMetaResult(definition).getDocument();
	}

	@Override
	public AddDocumentResultMeta addDocumentWithMetaResult(DocumentDefinition definition) {
		DocumentClass documentClass = ArchiveSupport.documentClass(definition.getDocumentClassId());
		WfFile existing = definition.isSaveAsNewVersion() && definition.getProcessId() != null
				? ArchiveSupport.attachedFiles(definition.getProcessId(), null).stream()
						.filter(file -> file.getDocumentClass() == documentClass)
						.filter(file -> Objects.equals(file.getFileName(), definition.getFileName())).findFirst().orElse(null)
				: null;
		WfFile file;
		Map<Long, Object> values = new HashMap<>();
		if (existing != null) {
			file = fileSaver.addVersion(existing, definition, "");
			values.putAll(ArchiveSupport.document(existing).getIndexes().stream()
					.filter(index -> index.getValue() != null)
					.collect(java.util.stream.Collectors.toMap(IndexInfo::getId, IndexInfo::getValue)));
			ArchiveSupport.moveAttachments(existing, file);
		} else {
			file = ArchiveSupport.file(fileSaver.addFile(definition).getId());
		}
		for (DocumentClassIndex index : documentClass.getIndexes()) {
			if (definition.getIndexes().containsKey(index.getId())) {
				values.put(index.getId(), index.getType().convert(definition.getIndexes().get(index.getId())));
			}
		}
		ArchiveSupport.saveIndexValues(file.getId(), values);
		if (definition.getProcessId() != null) {
			ArchiveSupport.attach(file, definition.getUserName(), definition.getProcessId(), definition.getActivityId(),
					definition.isAttachToClosedActivities());
		}
		return new AddDocumentResultMeta(ArchiveSupport.document(file), existing != null);
	}

	@Override
	public void attachDocumentToProcess(WfDocument document, String userName, String processId, String activityId) {
		attachDocumentToProcess(document, userName, processId, activityId, false);
	}

	@Override
	public void attachDocumentToProcess(WfDocument document, String userName, String processId, String activityId,
			boolean attachToClosedActivities) {
		ArchiveSupport.attach(ArchiveSupport.file(document.getId()), userName, processId, activityId, attachToClosedActivities);
	}

	@Override
	public void attachDocumentToProcess(Long documentId, Long documentClassId, String userName, String processId,
			String activityId) {
		attachDocumentToProcess(getDocument(documentId, documentClassId), userName, processId, activityId);
	}

	@Override
	public void detachDocumentFromProcess(WfDocument document, String processId) {
		ArchiveSupport.detach(document.getId(), processId);
	}

	@Override
	public void detachDocumentFromProcess(Long documentId, Long documentClassId, String processId) {
		ArchiveSupport.detach(documentId, processId);
	}

	@Override
	public void deleteDocument(WfDocument document) {
		WfFile file = ArchiveSupport.file(document.getId());
		ArchiveSupport.delete(file);
		java.util.List<WfFile> remaining = ArchiveSupport.versions(file);
		if (!remaining.isEmpty() && file.getVersion().getNewestFile() == file) {
			WfFile newest = remaining.get(remaining.size() - 1);
			remaining.forEach(member -> member.getVersion().setNewestFile(newest));
		}
	}

	@Override
	public void deleteAllDocumentVersions(WfDocument document) {
		ArchiveSupport.versions(ArchiveSupport.file(document.getId())).forEach(ArchiveSupport::delete);
	}

	@Override
	public WfDocument getDocument(Long documentId) {
		return ArchiveSupport.document(ArchiveSupport.file(documentId));
	}

	@Override
	public WfDocument getDocument(Long documentId, Long documentClassId) {
		WfDocument document = getDocument(documentId);
		if (!Objects.equals(document.getDocumentClassId(), documentClassId)) {
			throw new IllegalArgumentException("Document " + documentId + " is not of document class " + documentClassId);
		}
		return document;
	}

	@Override
	public void updateDocument(WfDocument document) {
		WfFile file = ArchiveSupport.file(document.getId());
		Map<Long, Object> values = new HashMap<>();
		for (IndexInfo index : document.getIndexes()) {
			DocumentClassIndex classIndex = file.getDocumentClass().getIndexes().stream()
					.filter(candidate -> candidate.getId().equals(index.getId())
							|| index.getId() == null && candidate.getName().equals(index.getName()))
					.findFirst().orElseThrow(() -> new IllegalArgumentException(
							"Document class " + file.getDocumentClass().getName() + " has no index " + index.getName()));
			values.put(classIndex.getId(), classIndex.getType().convert(index.getValue()));
		}
		ArchiveSupport.saveIndexValues(file.getId(), values);
	}
}
