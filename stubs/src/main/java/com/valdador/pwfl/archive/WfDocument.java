// Stands in for the workflow server's archived document: a file of a document class with its index values.
package com.valdador.pwfl.archive;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class WfDocument {

	private Long id;
	private Long documentClassId;
	private WfFile file;
	private WfFileVersion version;
	private Date expirationDate;
	private final List<IndexInfo> indexes = new ArrayList<>();

	public WfDocument() {
	}

	/** The document of the file (its id is the file's id). */
	public WfDocument(WfFile file) {
		this.id = file.getId();
		this.file = file;
		this.version = file.getVersion();
		this.documentClassId = file.getDocumentClass() == null ? null : file.getDocumentClass().getId();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public void setDocumentClassId(Long documentClassId) {
		this.documentClassId = documentClassId;
	}

	public WfFile getFile() {
		return file;
	}

	public void setFile(WfFile file) {
		this.file = file;
	}

	public WfFileVersion getVersion() {
		return version;
	}

	public void setVersion(WfFileVersion version) {
		this.version = version;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public List<IndexInfo> getIndexes() {
		return indexes;
	}

	public void addIndex(IndexInfo index) {
		indexes.add(index);
	}

	public IndexInfo getIndexById(Long indexId) {
		return indexes.stream().filter(index -> Objects.equals(index.getId(), indexId)).findFirst().orElse(null);
	}

	public IndexInfo getIndexByName(String name) {
		return indexes.stream().filter(index -> Objects.equals(index.getName(), name)).findFirst().orElse(null);
	}

	public Object getIndexValue(Long indexId) {
		IndexInfo index = getIndexById(indexId);
		return index == null ? null : index.getValue();
	}

	public Object getIndexValue(String name) {
		IndexInfo index = getIndexByName(name);
		return index == null ? null : index.getValue();
	}

	/** Sets the value of the document's index with the id; the document must have that index. */
	public void setIndexValue(Long indexId, Object value) {
		require(getIndexById(indexId), indexId).setValue(value);
	}

	/** Sets the value of the document's index with the name; the document must have that index. */
	public void setIndexValue(String name, Object value) {
		require(getIndexByName(name), name).setValue(value);
	}

	private IndexInfo require(IndexInfo index, Object key) {
		if (index == null) {
			throw new IllegalArgumentException("Document " + id + " has no index " + key);
		}
		return index;
	}
}
