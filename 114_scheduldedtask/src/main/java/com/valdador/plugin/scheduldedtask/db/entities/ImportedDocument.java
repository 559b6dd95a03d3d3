/*
 * JPA entity for the import log table pm_imported_documents; each row pairs a file path with a
 * document class and records the outcome of that import. Hibernate assigns the id from the named
 * sequence. Only the file path and the class name are required, while the document id, version,
 * success flag, error message and time may stay null, so a row can be stored even when no document
 * exists.
 */
package com.valdador.plugin.scheduldedtask.db.entities;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row per imported file and document class: whether the import succeeded, the document it
 * made or the error it met.
 */
@Entity
@Table(name = ImportedDocument.TABLE_NAME)
@SequenceGenerator(name = ImportedDocument.SEQUENCER_NAME, sequenceName = ImportedDocument.SEQUENCER_NAME)
public class ImportedDocument {

	public static final String TABLE_NAME = "pm_imported_documents";
	public static final String SEQUENCER_NAME = "pm_imported_documents_seq";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
	@Column(unique = true, nullable = false)
	private Long id;

	/**
	 * Paths longer than 800 characters do not fit the column.
	 */
	@Column(name = "file_path", nullable = false, length = 800)
	private String filePath;

	@Column(name = "doc_class_name", nullable = false)
	private String docClassName;

	/**
	 * Nullable, so a row can exist without a document id.
	 */
	@Column(name = "doc_id")
	private Long docId;

	@Column(name = "version")
	private Long version;

	/**
	 * A Boolean object rather than a primitive, so a row may hold null as well as true or false.
	 */
	@Column(name = "imported")
	private Boolean imported;

	/**
	 * Messages longer than 4000 characters do not fit the column.
	 */
	@Column(name = "error_msg", length = 4000)
	private String errorMsg;

	@Column(name = "update_time")
	private Timestamp updateTime;

	public Long getId() {
		return id;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getDocClassName() {
		return docClassName;
	}

	public Long getDocId() {
		return docId;
	}

	public Long getVersion() {
		return version;
	}

	public Boolean getImported() {
		return imported;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setDocClassName(String docClassName) {
		this.docClassName = docClassName;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public void setImported(Boolean imported) {
		this.imported = imported;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// Prints every field, including the whole error message, so a logged row can be long.
		return "ImportedDocument [id=" + id + ", filePath=" + filePath + ", docClassName=" + docClassName + ", docId="
				+ docId + ", version=" + version + ", imported=" + imported + ", errorMsg=" + errorMsg + ", updateTime="
				+ updateTime + "]";
	}

}
