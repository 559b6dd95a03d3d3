/*
 * Embeddable holding up to three initial filter values, one each for eq, lt and gt. Its three
 * foreign-key columns are stored in the table of the entity that embeds it.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Embeddable;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;

import java.io.Serializable;

@Embeddable
public class FiltersInit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each FilterInit is a separate row that this column references. Cascade ALL saves and removes
	 * it with the owner, and a null field leaves the column null.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "eq_filter_init_id")
	private FilterInit eq;

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "lt_filter_init_id")
	private FilterInit lt;

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "gt_filter_init_id")
	private FilterInit gt;

	public FilterInit getEq() {
		return eq;
	}

	public void setEq(FilterInit eq) {
		this.eq = eq;
	}

	public FilterInit getLt() {
		return lt;
	}

	public void setLt(FilterInit lt) {
		this.lt = lt;
	}

	public FilterInit getGt() {
		return gt;
	}

	public void setGt(FilterInit gt) {
		this.gt = gt;
	}

}
