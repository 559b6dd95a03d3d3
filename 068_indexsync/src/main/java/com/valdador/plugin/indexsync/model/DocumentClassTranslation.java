/*
 * JPA entity for one translation: a source name, unique in the table, mapped to a destination and
 * an id index name, with a list of per-index translations as children. The add and set methods
 * fill the list and set each child's back reference together, so the two sides stay in step only
 * when changes go through those methods.
 */
package com.valdador.plugin.indexsync.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Entity
@Table(name = "pm_indexsync_dc_trans", uniqueConstraints = { @UniqueConstraint(columnNames = "source") })
@SequenceGenerator(name = "indexsync_dc_trans", sequenceName = "pm_indexsync_dc_trans_id")
public class DocumentClassTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id comes from the pm_indexsync_dc_trans_id sequence named in the class-level generator.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "indexsync_dc_trans")
	private Long id;

	@Column
	private String source;

	@Column
	private String destination;

	@Column(name = "id_index_name")
	private String idIndexName;

	// The child's documentClassTranslation field owns the foreign key; cascade ALL with
	// orphanRemoval deletes the children with this row or when they are removed from the list.
	@OneToMany(mappedBy = "documentClassTranslation", orphanRemoval = true, cascade = CascadeType.ALL)
	private List<IndexTranslation> indexTranslations;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getIdIndexName() {
		return idIndexName;
	}

	public void setIdIndexName(String idIndexName) {
		this.idIndexName = idIndexName;
	}

	// Creates the list on first use, so this never returns null.
	public List<IndexTranslation> getIndexTranslations() {
		if (indexTranslations == null) {
			indexTranslations = new ArrayList<>();
		}
		return indexTranslations;
	}

	// Appends rather than replaces: with [a] present, setting [b] gives [a, b]; a null or empty
	// argument leaves the list unchanged.
	public void setIndexTranslations(List<IndexTranslation> indexTranslations) {
		if (CollectionUtils.isNotEmpty(indexTranslations)) {
			for (IndexTranslation indexTranslation : indexTranslations) {
				addIndexTranslation(indexTranslation);
			}
		}
	}

	// The back reference must be set because the child side holds the key; adding to the list
	// alone leaves the child without a parent.
	public void addIndexTranslation(IndexTranslation indexTranslation) {
		getIndexTranslations().add(indexTranslation);
		indexTranslation.setDocumentClassTranslation(this);
	}

}
