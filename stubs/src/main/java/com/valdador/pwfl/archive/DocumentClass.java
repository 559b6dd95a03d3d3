// Stands in for the workflow server's document class: a kind of archived document with its indexes and storage settings.
package com.valdador.pwfl.archive;

import java.util.LinkedHashSet;
import java.util.Set;

public class DocumentClass {

	private Long id;
	private String name;
	private String description;
	private Set<DocumentClassIndex> indexes = new LinkedHashSet<>();
	private Set<DocumentClassAction> actions = new LinkedHashSet<>();
	private Directory directory;
	private boolean compressing;
	private boolean encoding;
	private boolean indexing;
	private String cipherAlgorithm;
	private Long keyLength;
	private Integer expiration;
	private String expirationType;
	private Long ftsServerId;
	private String indexPath;
	private Long maxFileSize;
	private Integer orderId;

	public DocumentClass() {
	}

	public DocumentClass(Long id) {
		this.id = id;
	}

	/** Adds an index to the class; an index without id gets the next id of the host store. */
	public DocumentClassIndex addIndex(DocumentClassIndex index) {
		if (index.getId() == null) {
			index.setId(com.valdador.pwfl.util.HostStore.get().nextId());
		}
		index.setDocumentClass(this);
		indexes.add(index);
		return index;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<DocumentClassIndex> getIndexes() {
		return indexes;
	}

	public void setIndexes(Set<DocumentClassIndex> indexes) {
		this.indexes = indexes;
	}

	public Set<DocumentClassAction> getActions() {
		return actions;
	}

	public void setActions(Set<DocumentClassAction> actions) {
		this.actions = actions;
	}

	public Directory getDirectory() {
		return directory;
	}

	public void setDirectory(Directory directory) {
		this.directory = directory;
	}

	public boolean isCompressing() {
		return compressing;
	}

	public void setCompressing(boolean compressing) {
		this.compressing = compressing;
	}

	public boolean isEncoding() {
		return encoding;
	}

	public void setEncoding(boolean encoding) {
		this.encoding = encoding;
	}

	public boolean isIndexing() {
		return indexing;
	}

	public void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}

	public String getCipherAlgorithm() {
		return cipherAlgorithm;
	}

	public void setCipherAlgorithm(String cipherAlgorithm) {
		this.cipherAlgorithm = cipherAlgorithm;
	}

	public Long getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(Long keyLength) {
		this.keyLength = keyLength;
	}

	public Integer getExpiration() {
		return expiration;
	}

	public void setExpiration(Integer expiration) {
		this.expiration = expiration;
	}

	public String getExpirationType() {
		return expirationType;
	}

	public void setExpirationType(String expirationType) {
		this.expirationType = expirationType;
	}

	public Long getFtsServerId() {
		return ftsServerId;
	}

	public void setFtsServerId(Long ftsServerId) {
		this.ftsServerId = ftsServerId;
	}

	public String getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(String indexPath) {
		this.indexPath = indexPath;
	}

	public Long getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(Long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
}
