/*
 * JPA entity storing one source and destination index name pair, owned by a
 * DocumentClassTranslation through a many-to-one link. Rows draw their id from a database
 * sequence. There is no setter for the id, so only the provider sets it, on persist.
 */
package com.valdador.plugin.indexsync.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * Maps an index name of the source repository to an index of the destination document class.
 */
@Entity
@Table(name = "pm_indexsync_index_trans")
@SequenceGenerator(name = "indexsync_index_trans", sequenceName = "pm_indexsync_index_trans_id")
public class IndexTranslation implements Serializable {

	/**
	 * The class is Serializable, and this fixed version number keeps serialized copies readable
	 * while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "indexsync_index_trans")
	private Long id;

	/**
	 * Both columns take the field names by default, so renaming a field changes the mapped column.
	 */
	@Column
	private String source;

	@Column
	private String destination;

	/**
	 * The foreign key column id_dc_trans links the row to its parent translation. A null parent
	 * leaves that column null.
	 */
	@ManyToOne
	@JoinColumn(name = "id_dc_trans")
	private DocumentClassTranslation documentClassTranslation;

	public Long getId() {
		return id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public DocumentClassTranslation getDocumentClassTranslation() {
		return documentClassTranslation;
	}

	public void setDocumentClassTranslation(DocumentClassTranslation documentClassTranslation) {
		this.documentClassTranslation = documentClassTranslation;
	}

}
