// Stands in for the workflow server's storage: the one in-memory store of process definitions, processes, activities, comments, document classes, documents and files that the host services and finders share.
package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassProtection;
import com.valdador.pwfl.archive.DocumentProtection;
import com.valdador.pwfl.archive.Link;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.view.ViewDefinition;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class HostStore {

	/** System property naming the directory that holds archived file contents; a temporary directory when unset. */
	public static final String ARCHIVE_DIR_PROPERTY = "pwfl.archive.dir";

	private static final HostStore INSTANCE = new HostStore();

	private final AtomicLong sequence = new AtomicLong();
	private final Map<String, ProcessDefinition> processDefinitions = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<String, ProcessEntity> processes = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<String, ActivityEntity> activities = Collections.synchronizedMap(new LinkedHashMap<>());
	private final List<Comment> comments = new CopyOnWriteArrayList<>();
	private final Map<Long, DocumentClass> documentClasses = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<Long, WfFile> files = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<Long, Map<Long, Object>> indexValues = Collections.synchronizedMap(new LinkedHashMap<>());
	private final List<ActivityDocument> attachments = new CopyOnWriteArrayList<>();
	private final Map<Long, Link> links = Collections.synchronizedMap(new LinkedHashMap<>());
	private final List<DocumentClassProtection> documentClassProtections = new CopyOnWriteArrayList<>();
	private final List<DocumentProtection> documentProtections = new CopyOnWriteArrayList<>();
	private final Map<Long, ViewDefinition> views = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<String, String> processData = Collections.synchronizedMap(new LinkedHashMap<>());
	private Path archiveDirectory;

	private HostStore() {
	}

	public static HostStore get() {
		return INSTANCE;
	}

	public long nextId() {
		return sequence.incrementAndGet();
	}

	/** Process definitions by process definition id. */
	public Map<String, ProcessDefinition> processDefinitions() {
		return processDefinitions;
	}

	/** Processes by process id. */
	public Map<String, ProcessEntity> processes() {
		return processes;
	}

	/** Activities by activity id. */
	public Map<String, ActivityEntity> activities() {
		return activities;
	}

	public List<Comment> comments() {
		return comments;
	}

	public Map<Long, DocumentClass> documentClasses() {
		return documentClasses;
	}

	/** Files (every version) by file id; a document has the id of its file. */
	public Map<Long, WfFile> files() {
		return files;
	}

	/** Index values of each document by file id, then by document class index id. */
	public Map<Long, Map<Long, Object>> indexValues() {
		return indexValues;
	}

	/** Documents attached to processes and activities. */
	public List<ActivityDocument> attachments() {
		return attachments;
	}

	public Map<Long, Link> links() {
		return links;
	}

	public List<DocumentClassProtection> documentClassProtections() {
		return documentClassProtections;
	}

	public List<DocumentProtection> documentProtections() {
		return documentProtections;
	}

	/** Saved search views by id. */
	public Map<Long, ViewDefinition> views() {
		return views;
	}

	/** Process settings by "processType/taskType/field". */
	public Map<String, String> processData() {
		return processData;
	}

	/** A copy of the map's values, taken under the map's lock. */
	public static <V> List<V> list(Map<?, V> map) {
		synchronized (map) {
			return new ArrayList<>(map.values());
		}
	}

	public void define(ProcessDefinition definition) {
		processDefinitions.put(definition.getProcessDefinitionId(), definition);
		com.valdador.pwfl.standin.HostTables.defined(definition);
	}

	/** Stores the document class; it and its indexes get ids when they have none. */
	public void add(DocumentClass documentClass) {
		if (documentClass.getId() == null) {
			documentClass.setId(nextId());
		}
		documentClass.getIndexes().forEach(index -> {
			if (index.getId() == null) {
				index.setId(nextId());
			}
			index.setDocumentClass(documentClass);
		});
		documentClasses.put(documentClass.getId(), documentClass);
		com.valdador.pwfl.standin.HostTables.documentClassAdded(documentClass);
	}

	public synchronized Path archiveDirectory() {
		if (archiveDirectory == null) {
			try {
				String configured = System.getProperty(ARCHIVE_DIR_PROPERTY);
				archiveDirectory = configured != null ? Files.createDirectories(Paths.get(configured))
						: Files.createTempDirectory("pwfl-archive");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return archiveDirectory;
	}

	/** Empties the store (the archive directory stays). */
	public void clear() {
		processDefinitions.clear();
		processes.clear();
		activities.clear();
		comments.clear();
		documentClasses.clear();
		files.clear();
		indexValues.clear();
		attachments.clear();
		links.clear();
		documentClassProtections.clear();
		documentProtections.clear();
		processData.clear();
		views.clear();
	}
}
