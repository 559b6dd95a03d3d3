// Stands in for the workflow server's file service: files are records of the host store with their content in the archive directory.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FileServiceImpl implements FileService {

	private final FileSaver fileSaver = new FileSaver();

	@Override
	public WfFile getFile(Long fileId, String... joins) {
		return new WfFile(ArchiveSupport.file(fileId));
	}

	@Override
	public InputStream getFileInputStream(Long fileId) {
		return FileContent.open(ArchiveSupport.file(fileId));
	}

	@Override
	public void updateFile(WfFile file) {
		WfFile stored = ArchiveSupport.file(file.getId());
		stored.setFileName(file.getFileName());
		stored.setDescription(file.getDescription());
	}

	@Override
	public void deleteFile(Long fileId) {
		ArchiveSupport.delete(ArchiveSupport.file(fileId));
	}

	@Override
	public WfFileVersion getVersionForFile(Long fileId) {
		return ArchiveSupport.file(fileId).getVersion();
	}

	@Override
	public void checkOut(Long fileId, String userName) {
		WfFileVersion version = ArchiveSupport.file(fileId).getVersion();
		if (WfFileVersion.State.STATE_EDIT.toString().equals(version.getState())) {
			throw new IllegalStateException("File " + fileId + " is already checked out by " + version.getEditor());
		}
		version.setState(WfFileVersion.State.STATE_EDIT.toString());
		version.setEditor(userName);
	}

	@Override
	public void cancelCheckOut(Long fileId) {
		WfFileVersion version = ArchiveSupport.file(fileId).getVersion();
		version.setState(WfFileVersion.State.STATE_READY.toString());
		version.setEditor(null);
	}

	@Override
	public Long checkIn(DocumentDefinition definition, Long fileId, String comment) {
		WfFile file = ArchiveSupport.file(fileId);
		if (!WfFileVersion.State.STATE_EDIT.toString().equals(file.getVersion().getState())) {
			throw new IllegalStateException("File " + fileId + " is not checked out");
		}
		WfFile newVersion = fileSaver.addVersion(file, definition, comment);
		cancelCheckOut(fileId);
		Map<Long, Object> values = new HashMap<>(com.valdador.pwfl.util.HostStore.get().indexValues().getOrDefault(fileId, new HashMap<>()));
		values.putAll(convertIndexTypes(definition.getIndexes(), file.getDocumentClass().getId()));
		ArchiveSupport.saveIndexValues(newVersion.getId(), values);
		ArchiveSupport.moveAttachments(file, newVersion);
		return newVersion.getId();
	}

	@Override
	public void changeFileIndexes(Long fileId, Map<Long, Object> indexValues) {
		WfFile file = ArchiveSupport.file(fileId);
		ArchiveSupport.saveIndexValues(fileId, convertIndexTypes(indexValues, file.getDocumentClass().getId()));
	}

	@Override
	public Map<Long, Object> convertIndexTypes(Map<Long, Object> indexValues, Long documentClassId) {
		Map<Long, Object> converted = new HashMap<>();
		for (DocumentClassIndex index : ArchiveSupport.documentClass(documentClassId).getIndexes()) {
			if (indexValues.containsKey(index.getId())) {
				converted.put(index.getId(), index.getType().convert(indexValues.get(index.getId())));
			}
		}
		return converted;
	}

	@Override
	public Map<String, Object> getIndexData(Long fileId, Long documentClassId) {
		WfFile file = ArchiveSupport.file(fileId);
		if (!file.getDocumentClass().getId().equals(documentClassId)) {
			throw new IllegalArgumentException("File " + fileId + " is not of document class " + documentClassId);
		}
		Map<String, Object> data = new java.util.LinkedHashMap<>();
		com.valdador.pwfl.util.HostStore.get().indexValues().getOrDefault(fileId, new HashMap<>())
				.forEach((indexId, value) -> data.put("idx000" + indexId, value));
		return data;
	}

	@Override
	public FileSaver getFileSaver() {
		return fileSaver;
	}

	@Override
	public List<WfFile> getDocumentsFromProcess(String processId, String... joins) {
		return ArchiveSupport.attachedFiles(processId, null).stream().map(WfFile::new).collect(Collectors.toList());
	}
}
