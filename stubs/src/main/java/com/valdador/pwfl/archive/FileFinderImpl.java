// Stands in for the workflow server's file finder: searches the files of the host store.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.FileSorter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ValueMatcher;
import com.valdador.pwfl.workflow.activity.ActivityDocument;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileFinderImpl implements FileFinder {

	private final HostStore store = HostStore.get();

	@Override
	public WfFile get(Long fileId) {
		return new WfFile(ArchiveSupport.file(fileId));
	}

	@Override
	public WfFileVersion getVersionForFile(Long fileId) {
		return ArchiveSupport.file(fileId).getVersion();
	}

	@Override
	public List<WfFileVersion> getAllVersionsForFile(Long fileId) {
		return ArchiveSupport.versions(ArchiveSupport.file(fileId)).stream().map(WfFile::getVersion).collect(Collectors.toList());
	}

	@Override
	public List<WfFile> findByIndexes(Map<Long, Object> indexes, Long documentClassId) {
		return newest().filter(file -> file.getDocumentClass().getId().equals(documentClassId))
				.filter(file -> indexes.entrySet().stream().allMatch(index -> ValueMatcher.equal(
						store.indexValues().getOrDefault(file.getId(), new HashMap<>()).get(index.getKey()), index.getValue())))
				.map(WfFile::new).collect(Collectors.toList());
	}

	@Override
	public int countAll() {
		return store.files().size();
	}

	@Override
	public CountedResult<WfFile> findByDocumentClassName(String documentClassName, int start, int limit) {
		List<WfFile> files = newest().filter(file -> file.getDocumentClass().getName().equals(documentClassName))
				.collect(Collectors.toList());
		return new CountedResult<>(files.size(),
				files.stream().skip(start).limit(limit).map(WfFile::new).collect(Collectors.toList()));
	}

	@Override
	public List<WfFile> getAllDocumentsFromDocumentClass(String documentClassId) {
		return newest().filter(file -> String.valueOf(file.getDocumentClass().getId()).equals(documentClassId))
				.map(WfFile::new).collect(Collectors.toList());
	}

	@Override
	public List<WfFile> getDocumentsFromProcess(String processId, String... joins) {
		return ArchiveSupport.attachedFiles(processId, null).stream().map(WfFile::new).collect(Collectors.toList());
	}

	@Override
	public List<WfFile> getDocumentsFromActivity(String processId, String activityId, FileSorter sorter, String... joins) {
		return ArchiveSupport.attachments(processId, activityId).stream()
				.sorted(Comparator.comparing(ActivityDocument::getAttachDate)).map(ActivityDocument::getFile).distinct()
				.map(WfFile::new).collect(Collectors.toList());
	}

	private Stream<WfFile> newest() {
		return HostStore.list(store.files()).stream().filter(file -> file.getVersion().getNewestFile() == file);
	}
}
