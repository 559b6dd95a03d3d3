/*
 * Stores the partial-attachment switches and the id of the amount column they apply to, as
 * nullable columns embedded in the owning entity's table. Each value is reached only through a
 * plain getter and setter, with no defaults applied.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;

/**
 * Every column here carries the partial_att_ prefix, which keeps the names distinct from other
 * columns in the same owning table.
 */
@Embeddable
public class PartialAttachmentConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable Boolean; a missing value stays null and is not converted to false here.
	 */
	@Column(name = "partial_att_allow_negative")
	private Boolean allowNegative;

	@Column(name = "partial_att_show_negative")
	private Boolean showNegative;

	/**
	 * Plain string id of the amount column, not a reference to a column entity; it is stored
	 * unchecked.
	 */
	@Column(name = "partial_att_amount_column_id")
	private String amountColumnId;

	@Column(name = "partial_att_control_subflows")
	private Boolean controlSubflows;
	
	@Column(name = "partial_att_show_my_sep")
	private Boolean showMySeparated;
	
	@Column(name = "partial_att_validate")
	private Boolean validate;

	public Boolean getAllowNegative() {
		return allowNegative;
	}

	public void setAllowNegative(final Boolean allowNegative) {
		this.allowNegative = allowNegative;
	}

	public Boolean getShowNegative() {
		return showNegative;
	}

	public void setShowNegative(final Boolean showNegative) {
		this.showNegative = showNegative;
	}

	public String getAmountColumnId() {
		return amountColumnId;
	}

	public void setAmountColumnId(final String amountColumnId) {
		this.amountColumnId = amountColumnId;
	}

	public Boolean getControlSubflows() {
		return controlSubflows;
	}

	public void setControlSubflows(final Boolean controlSubflows) {
		this.controlSubflows = controlSubflows;
	}

	public Boolean getShowMySeparated() {
		return showMySeparated;
	}

	public void setShowMySeparated(final Boolean showMySeparated) {
		this.showMySeparated = showMySeparated;
	}
	
	public Boolean getValidate() {
		return validate;
	}
	
	public void setValidate(final Boolean validate) {
		this.validate = validate;
	}

}
