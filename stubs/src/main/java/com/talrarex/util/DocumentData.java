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

	public List<IndexData> getAlIndecies() {
		return indexes;
	}
}
