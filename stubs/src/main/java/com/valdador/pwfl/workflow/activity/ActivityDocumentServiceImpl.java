// Stands in for the workflow server's service for attached files: attachments live in the host store.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.archive.ArchiveSupport;
import com.valdador.pwfl.util.HostStore;

import java.util.List;
import java.util.stream.Collectors;

public class ActivityDocumentServiceImpl implements ActivityDocumentService {

	@Override
	public ActivityDocument getActivityDocument(Long fileId, String activityId) {
		return HostStore.get().attachments().stream()
				.filter(attachment -> attachment.getFileId().equals(fileId) && activityId != null && activityId.equals(attachment.getActivityId()))
				.findFirst().orElse(null);
	}

	@Override
	public List<ActivityDocument> getActivityDocuments(Long fileId, String... joins) {
		return HostStore.get().attachments().stream().filter(attachment -> attachment.getFileId().equals(fileId))
				.collect(Collectors.toList());
	}

	@Override
	public List<ActivityDocument> getActivityDocuments(String processId, String activityId, String... joins) {
		return ArchiveSupport.attachments(processId, activityId);
	}

	@Override
	public ActivityDocument getOnlyProcessDocument(Long fileId, String processId) {
		return HostStore.get().attachments().stream()
				.filter(attachment -> attachment.getFileId().equals(fileId) && attachment.getProcessId().equals(processId))
				.findFirst().orElse(null);
	}

	@Override
	public void detachDocument(Long fileId, String processId) {
		ArchiveSupport.detach(fileId, processId);
	}
}
