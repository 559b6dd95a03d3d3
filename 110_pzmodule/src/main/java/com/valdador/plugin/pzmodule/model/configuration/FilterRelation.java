/*
 * Entity saved as its own table row with a sequence-generated id. It owns a list of related
 * filters that are saved and deleted along with it.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.List;

@Entity
@Table(name = "pm_pzmodule_filter_relation")
@SequenceGenerator(name = "pzmodule_filter_relation", sequenceName = "pm_pzmodule_filter_relation_id")
public class FilterRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is drawn from the pm_pzmodule_filter_relation_id sequence declared on the class,
	 * through the generator named pzmodule_filter_relation.
	 */
	@Id
	@GeneratedValue(generator = "pzmodule_filter_relation")
	private Long id;

	/**
	 * With a unidirectional one-to-many and a join column, the foreign key related_filter_id sits
	 * in each RelatedFilter row and points back here. CascadeType.ALL carries persist, merge and
	 * remove through to those rows.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "related_filter_id")
	private List<RelatedFilter> relatedFilters;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<RelatedFilter> getRelatedFilters() {
		return relatedFilters;
	}

	public void setRelatedFilters(List<RelatedFilter> relatedFilters) {
		this.relatedFilters = relatedFilters;
	}

}
