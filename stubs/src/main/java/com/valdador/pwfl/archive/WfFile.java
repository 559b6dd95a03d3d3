// Stands in for the workflow server's archived file: its names, place on disk, class, uploader and version.
package com.valdador.pwfl.archive;

import java.util.Date;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.PostLoad;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

/**
 * Mapped (by plugins that map it) on the row of pm_files; a file read so takes the rest of its
 * record from the host store.
 */
@Entity
@Table(name = "pm_files")
public class WfFile {

	@Id
	private Long id;
	@Transient
	private String fileName;
	@Transient
	private String systemFileName;
	@Transient
	private String path;
	@Transient
	private String description;
	@Transient
	private String uploader;
	@Transient
	private Date fileDate;
	@Transient
	private long size;
	@Transient
	private DocumentClass documentClass;
	@Transient
	private WfFileVersion version;
	@Transient
	private Long firstVersionId;
	@Transient
	private boolean compressed;
	@Transient
	private boolean encrypted;
	@Transient
	private String cipherAlgorithm;
	@Transient
	private String cipherKey;

	public WfFile() {
	}

	/** A copy of the file record (the same class and version objects). */
	public WfFile(WfFile other) {
		copy(other);
	}

	@PostLoad
	void load() {
		copy(ArchiveSupport.file(id));
	}

	private void copy(WfFile other) {
		this.id = other.id;
		this.fileName = other.fileName;
		this.systemFileName = other.systemFileName;
		this.path = other.path;
		this.description = other.description;
		this.uploader = other.uploader;
		this.fileDate = other.fileDate;
		this.size = other.size;
		this.documentClass = other.documentClass;
		this.version = other.version;
		this.firstVersionId = other.firstVersionId;
		this.compressed = other.compressed;
		this.encrypted = other.encrypted;
		this.cipherAlgorithm = other.cipherAlgorithm;
		this.cipherKey = other.cipherKey;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSystemFileName() {
		return systemFileName;
	}

	public void setSystemFileName(String systemFileName) {
		this.systemFileName = systemFileName;
	}

	/** The directory that holds the file's content. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The absolute path of the file's content. */
	public String getFullPath() {
		return path == null ? null : new java.io.File(path, systemFileName).getPath();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public Date getFileDate() {
		return fileDate;
	}

	public void setFileDate(Date fileDate) {
		this.fileDate = fileDate;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public DocumentClass getDocumentClass() {
		return documentClass;
	}

	public void setDocumentClass(DocumentClass documentClass) {
		this.documentClass = documentClass;
	}

	public WfFileVersion getVersion() {
		return version;
	}

	public void setVersion(WfFileVersion version) {
		this.version = version;
	}

	/** The id of the first file of the version chain this file belongs to. */
	public Long getFirstVersionId() {
		return firstVersionId;
	}

	public void setFirstVersionId(Long firstVersionId) {
		this.firstVersionId = firstVersionId;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getCipherAlgorithm() {
		return cipherAlgorithm;
	}

	public void setCipherAlgorithm(String cipherAlgorithm) {
		this.cipherAlgorithm = cipherAlgorithm;
	}

	public String getCipherKey() {
		return cipherKey;
	}

	public void setCipherKey(String cipherKey) {
		this.cipherKey = cipherKey;
	}

	/** The same file when the ids are (as one file's persistent records are), so a copy equals the stored record. */
	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof WfFile && id != null && id.equals(((WfFile) other).id);
	}

	@Override
	public int hashCode() {
		return id == null ? super.hashCode() : id.hashCode();
	}
}
