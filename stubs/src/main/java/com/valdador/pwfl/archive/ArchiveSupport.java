// Stands in for the workflow server's archive storage: turns stored files into documents and keeps their index values and process attachments.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class ArchiveSupport {

	private ArchiveSupport() {
	}

	public static WfFile file(Long fileId) {
		WfFile file = fileId == null ? null : HostStore.get().files().get(fileId);
		if (file == null) {
			throw new IllegalArgumentException("No file " + fileId);
		}
		return file;
	}

	public static DocumentClass documentClass(Long documentClassId) {
		DocumentClass documentClass = documentClassId == null ? null : HostStore.get().documentClasses().get(documentClassId);
		if (documentClass == null) {
			throw new IllegalArgumentException("No document class " + documentClassId);
		}
		return documentClass;
	}

	/** The document of the file: its class's indexes with the stored values. */
	public static WfDocument document(WfFile file) {
		WfDocument document = new WfDocument(new WfFile(file));
		Map<Long, Object> values = HostStore.get().indexValues().getOrDefault(file.getId(), new HashMap<>());
		for (DocumentClassIndex index : file.getDocumentClass().getIndexes()) {
			document.addIndex(new IndexInfo(index.getId(), index.getName(), index.getType(), values.get(index.getId())));
		}
		return document;
	}

	/** Stores the values of the document class's indexes for the file. */
	public static void saveIndexValues(Long fileId, Map<Long, Object> values) {
		Map<Long, Object> stored = HostStore.get().indexValues().computeIfAbsent(fileId, id -> new HashMap<>());
		synchronized (stored) {
			stored.putAll(values);
		}
	}

	/** An empty activity id, as a null one, attaches the file to the process alone. */
	public static void attach(WfFile file, String userName, String processId, String activityId, boolean attachToClosedActivities) {
		String activity = activityId == null || activityId.isEmpty() ? null : activityId;
		HostStore store = HostStore.get();
		ProcessEntity process = store.processes().get(processId);
		if (process == null) {
			throw new IllegalArgumentException("No process " + processId);
		}
		if (activity != null) {
			ActivityEntity entity = store.activities().get(activity);
			if (entity == null || entity.getProcess() != process) {
				throw new IllegalArgumentException("No activity " + activity + " in process " + processId);
			}
			if (!entity.isOpen() && !attachToClosedActivities) {
				throw new IllegalStateException("Activity " + activity + " is closed");
			}
		}
		boolean attached = store.attachments().stream().anyMatch(attachment -> attachment.getFileId().equals(file.getId())
				&& attachment.getProcessId().equals(processId) && Objects.equals(attachment.getActivityId(), activity));
		if (!attached) {
			store.attachments().add(new ActivityDocument(file, process, activity, userName));
		}
	}

	/** Points the attachments of one file at another (its new version). */
	public static void moveAttachments(WfFile from, WfFile to) {
		HostStore.get().attachments().stream().filter(attachment -> attachment.getFileId().equals(from.getId()))
				.forEach(attachment -> attachment.setFile(to));
	}

	public static void detach(Long fileId, String processId) {
		HostStore.get().attachments().removeIf(attachment -> attachment.getFileId().equals(fileId)
				&& attachment.getProcessId().equals(processId));
	}

	/** The attachments of the process (all of its activities when activityId is null or empty). */
	public static List<ActivityDocument> attachments(String processId, String activityId) {
		return HostStore.get().attachments().stream().filter(attachment -> attachment.getProcessId().equals(processId))
				.filter(attachment -> activityId == null || activityId.isEmpty() || activityId.equals(attachment.getActivityId()))
				.collect(Collectors.toList());
	}

	/** The distinct files attached to the process (or one of its activities), in attachment order. */
	public static List<WfFile> attachedFiles(String processId, String activityId) {
		return attachments(processId, activityId).stream().map(ActivityDocument::getFile).distinct()
				.collect(Collectors.toList());
	}

	/** Removes the file, its index values, its attachments and its content. */
	public static void delete(WfFile file) {
		HostStore store = HostStore.get();
		store.files().remove(file.getId());
		store.indexValues().remove(file.getId());
		store.attachments().removeIf(attachment -> attachment.getFileId().equals(file.getId()));
		try {
			Files.deleteIfExists(Paths.get(file.getFullPath()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The files of the file's version chain, oldest first. */
	public static List<WfFile> versions(WfFile file) {
		return HostStore.list(HostStore.get().files()).stream()
				.filter(member -> member.getFirstVersionId().equals(file.getFirstVersionId())).collect(Collectors.toList());
	}
}
