// Stands in for the workflow server's file service.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface FileService {

	WfFile getFile(Long fileId, String... joins);

	/** The file's content; the caller closes the stream. */
	InputStream getFileInputStream(Long fileId);

	/** Stores the file's name and description. */
	void updateFile(WfFile file);

	void deleteFile(Long fileId);

	WfFileVersion getVersionForFile(Long fileId);

	/** Locks the file for editing by the user. */
	void checkOut(Long fileId, String userName);

	void cancelCheckOut(Long fileId);

	/** Stores the definition's content as the next version of the checked-out file; returns the new file's id. */
	Long checkIn(DocumentDefinition definition, Long fileId, String comment);

	/** Sets the given index values of the file's document. */
	void changeFileIndexes(Long fileId, Map<Long, Object> indexValues);

	/** The values converted to the types of the class's indexes (keys that are no index of the class are left out). */
	Map<Long, Object> convertIndexTypes(Map<Long, Object> indexValues, Long documentClassId);

	/** The file's index values by column name (idx000 followed by the index id); the file must be of the class. */
	Map<String, Object> getIndexData(Long fileId, Long documentClassId);

	FileSaver getFileSaver();

	List<WfFile> getDocumentsFromProcess(String processId, String... joins);
}
