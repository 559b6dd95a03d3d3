// Stands in for the workflow server's document finder.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.Map;

public interface DocumentFinder {

	/** The document of the file when it is of the class; null otherwise. */
	WfDocument findByFileId(Long fileId, Long documentClassId);

	WfDocument getDocument(Long documentId, Long documentClassId);

	/**
	 * A page of the newest versions of the class's documents whose index values equal the given ones, ordered by the
	 * sorters (Sorter objects: an index id, or a document property). A limit of null or 0 means all.
	 */
	CountedResult<WfDocument> findByIndexes(Long documentClassId, Map<Long, Object> indexes, List<?> sorters, Integer start,
			Integer limit, String... joins);

	/** A page of the class's newest documents whose index values pass all the filters, ordered as in the other findByIndexes. */
	CountedResult<WfDocument> findByIndexes(Long documentClassId, List<IndexFilter> filters, List<?> sorters, Integer start,
			Integer limit, String... joins);

	/** The class's newest documents whose index values pass all filters, ordered and paged as in findByIndexes. */
	List<WfDocument> findByIndexesForUser(String userName, Long documentClassId, List<DocumentClassIndex> indexes,
			List<IndexFilter> filters, List<?> sorters, int start, int limit, String... joins);

	/** Documents whose expiration date has passed. */
	List<WfDocument> findExpiredDocuments();

	List<WfDocument> getDocumentsFromActivity(String processId, String activityId, String... joins);

	List<WfDocument> getDocumentsFromProcess(String processId, String... joins);

	List<WfDocument> getDocumentsFromProcessAndClass(String processId, String documentClassName, String... joins);
}
