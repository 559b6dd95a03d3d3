// Stands in for the workflow server's file saver: writes a file's content into the archive directory and records the file in the host store.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.exception.FileSizeLimitExceededException;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.HostStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class FileSaver {

	private final HostStore store = HostStore.get();

	/**
	 * Archives the definition's content as a new file (version 1) of its document class; returns a
	 * copy of the file's record, as the server hands out a loaded file that its caller may change.
	 */
	public WfFile addFile(DocumentDefinition definition) {
		WfFile file = write(definition, null);
		file.setFirstVersionId(file.getId());
		file.setVersion(new WfFileVersion(1, file));
		store.files().put(file.getId(), file);
		return new WfFile(file);
	}

	/** Archives the definition's content as the next version of the given file's chain. */
	public WfFile addVersion(WfFile previous, DocumentDefinition definition, String comment) {
		WfFile newest = previous.getVersion().getNewestFile();
		WfFile file = write(definition, newest);
		file.setFirstVersionId(newest.getFirstVersionId());
		WfFileVersion version = new WfFileVersion(newest.getVersion().getVersion() + 1, file);
		version.setComment(comment);
		version.setParentFile(newest);
		file.setVersion(version);
		store.files().put(file.getId(), file);
		for (WfFile member : HostStore.list(store.files())) {
			if (member.getFirstVersionId().equals(file.getFirstVersionId())) {
				member.getVersion().setNewestFile(file);
			}
		}
		return file;
	}

	private WfFile write(DocumentDefinition definition, WfFile previous) {
		DocumentClass documentClass = previous != null ? previous.getDocumentClass()
				: store.documentClasses().get(definition.getDocumentClassId());
		if (documentClass == null) {
			throw new IllegalArgumentException("No document class " + definition.getDocumentClassId());
		}
		String fileName = definition.getFileName() != null ? definition.getFileName() : previous.getFileName();
		WfFile file = new WfFile();
		file.setId(store.nextId());
		file.setFileName(fileName);
		String extension = FilenameUtils.getExtension(fileName);
		file.setSystemFileName(file.getId() + (extension.isEmpty() ? "" : "." + extension));
		file.setDescription(definition.getDescription() != null || previous == null ? definition.getDescription()
				: previous.getDescription());
		file.setUploader(definition.getUserName());
		file.setFileDate(new Date());
		file.setDocumentClass(documentClass);
		Path directory = store.archiveDirectory().resolve(String.valueOf(documentClass.getId()));
		file.setPath(directory.toString());
		try (InputStream content = definition.getInputStream()) {
			Files.createDirectories(directory);
			Path target = directory.resolve(file.getSystemFileName());
			file.setSize(Files.copy(content, target, StandardCopyOption.REPLACE_EXISTING));
			if (documentClass.getMaxFileSize() != null && file.getSize() > documentClass.getMaxFileSize()) {
				Files.delete(target);
				throw new FileSizeLimitExceededException("File " + fileName + " exceeds the limit of " + documentClass.getMaxFileSize()
						+ " bytes of document class " + documentClass.getName());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}
}
