// Stands in for the workflow server's description of a document in a document event: its file and index values.
package com.talrarex.util;

import java.util.ArrayList;
import java.util.List;

public class DocumentData {

	private final long lFileId;
	private final List<IndexData> indexes;

	public DocumentData(long lFileId, List<IndexData> indexes) {
		this.lFileId = lFileId;
		this.indexes = new ArrayList<IndexData>(indexes);
	}

	public long getLFileId() {
		return lFileId;
	}

	/** The id of the document class of the document's file. */
	public long getLDocClassId() {
		com.valdador.pwfl.archive.WfFile file = com.valdador.pwfl.util.FinderFactory.getFileFinder().get(lFileId);
		return file == null || file.getDocumentClass() == null ? 0 : file.getDocumentClass().getId();
	}

	/** The name of the document class of the document's file. */
	public String getLDocClassName() {
		com.valdador.pwfl.archive.WfFile file = com.valdador.pwfl.util.FinderFactory.getFileFinder().get(lFileId);
		return file == null || file.getDocumentClass() == null ? null : file.getDocumentClass().getName();
	}

	public List<IndexData> getAlIndecies() {
		return indexes;
	}
}
