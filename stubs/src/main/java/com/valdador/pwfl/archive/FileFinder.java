// Stands in for the workflow server's file finder.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.FileSorter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.Map;

public interface FileFinder {

	WfFile get(Long fileId);

	WfFileVersion getVersionForFile(Long fileId);

	/** The versions of the file's chain. */
	List<WfFileVersion> getAllVersionsForFile(Long fileId);

	/** The newest files of the class whose index values equal the given ones. */
	List<WfFile> findByIndexes(Map<Long, Object> indexes, Long documentClassId);

	/** The number of stored files (all versions). */
	int countAll();

	/** A page of the newest files of the named class, in creation order. */
	CountedResult<WfFile> findByDocumentClassName(String documentClassName, int start, int limit);

	/** The newest files of the class with the given id (as text). */
	List<WfFile> getAllDocumentsFromDocumentClass(String documentClassId);

	List<WfFile> getDocumentsFromProcess(String processId, String... joins);

	List<WfFile> getDocumentsFromActivity(String processId, String activityId, FileSorter sorter, String... joins);
}
