/*
 * Copies a DocumentClass entity into a plain bean that holds only strings, numbers, flags and
 * nested snapshot lists, so no entity reference remains in it. fromDocumentClass does all the
 * work: it copies the scalar fields directly and turns expiration into text, orderId into a Long
 * and the directory into its name. It then builds the index and action lists through the two
 * private helpers, which hand each element to the matching nested snapshot factory. The public
 * no-argument constructor and setters also let the bean be filled one field at a time.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassAction;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DocumentClassSnapshot {

	private String name;
	private String description;
	/**
	 * Holds the text form of the entity's expiration value, not the value itself.
	 */
	private String expiration;
	private String expirationType;
	private boolean encoding;
	private boolean compressing;
	private Long ftsServerId;
	private String cipherAlgorithm;
	private Long keyLength;
	private Long orderId;
	private String indexPath;
	private boolean indexing;
	/**
	 * Holds only the directory name, or null when the class has no directory.
	 */
	private String directory;
	private List<DocumentClassIndexSnapshot> indexes;
	private List<DocumentClassActionSnapshot> actions;

	/**
	 * Both the index set and the action set are iterated without a null check, so the entity must
	 * return non-null sets; an empty set gives an empty list.
	 */
	public static DocumentClassSnapshot fromDocumentClass(DocumentClass dc) {
		DocumentClassSnapshot snapshot = new DocumentClassSnapshot();
		snapshot.setName(dc.getName());
		snapshot.setCipherAlgorithm(dc.getCipherAlgorithm());
		snapshot.setCompressing(dc.isCompressing());
		snapshot.setDescription(dc.getDescription());
		snapshot.setEncoding(dc.isEncoding());
		// Objects.toString with a null default keeps a missing expiration as null rather than the
		// text "null"; a present value is stored as its toString result.
		snapshot.setExpiration(Objects.toString(dc.getExpiration(), null));
		snapshot.setExpirationType(dc.getExpirationType());
		snapshot.setFtsServerId(dc.getFtsServerId());
		snapshot.setIndexing(dc.isIndexing());
		snapshot.setIndexPath(dc.getIndexPath());
		snapshot.setKeyLength(dc.getKeyLength());
		// The entity's order id is widened with longValue, so 7 becomes 7L, and a null id stays
		// null instead of failing on unboxing.
		snapshot.setOrderId(dc.getOrderId() == null ? null : dc.getOrderId().longValue());
		if (dc.getDirectory() != null) {
			snapshot.setDirectory(dc.getDirectory().getDirectoryName());
		}
		snapshot.setIndexes(buildIndexes(dc.getIndexes()));
		snapshot.setActions(buildActions(dc.getActions()));
		return snapshot;
	}
	
	/**
	 * The list follows the set's iteration order, so index order in the snapshot is whatever order
	 * the set yields.
	 */
	private static List<DocumentClassIndexSnapshot> buildIndexes(Set<DocumentClassIndex> idxs) {
		List<DocumentClassIndexSnapshot> indexes = new ArrayList<>();
		for (DocumentClassIndex idx : idxs) {
			indexes.add(DocumentClassIndexSnapshot.fromDocumentClassIndex(idx));
		}
		return indexes;
	} 
	
	/**
	 * Works like buildIndexes: each action becomes one snapshot, in set iteration order.
	 */
	private static List<DocumentClassActionSnapshot> buildActions(Set<DocumentClassAction> actions) {
		List<DocumentClassActionSnapshot> snapshots = new ArrayList<>();
		for (DocumentClassAction action : actions) {
			snapshots.add(DocumentClassActionSnapshot.fromDocumentClassAction(action));
		}
		return snapshots;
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

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getExpirationType() {
		return expirationType;
	}

	public void setExpirationType(String expirationType) {
		this.expirationType = expirationType;
	}

	public boolean isEncoding() {
		return encoding;
	}

	public void setEncoding(boolean encoding) {
		this.encoding = encoding;
	}

	public boolean isCompressing() {
		return compressing;
	}

	public void setCompressing(boolean compressing) {
		this.compressing = compressing;
	}

	public Long getFtsServerId() {
		return ftsServerId;
	}

	public void setFtsServerId(Long ftsServerId) {
		this.ftsServerId = ftsServerId;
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

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(String indexPath) {
		this.indexPath = indexPath;
	}

	public boolean isIndexing() {
		return indexing;
	}

	public void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public List<DocumentClassIndexSnapshot> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<DocumentClassIndexSnapshot> indexes) {
		this.indexes = indexes;
	}

	public List<DocumentClassActionSnapshot> getActions() {
		return actions;
	}

	public void setActions(List<DocumentClassActionSnapshot> actions) {
		this.actions = actions;
	}
	
}
