/*
 * Maps a row of the pm_cast_currency table, which holds only a currency code.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

/**
 * Ids come from the sequence PM_ID_SEQ_CURRENCY, one value per allocation.
 */
@Entity
@Table ( name="pm_cast_currency")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_CURRENCY", allocationSize = 1)
public class Currency extends BasicTable
{
	@Column (name = "code", nullable = false)
	private String code;

	// An empty code keeps the not-null column filled when no setter is called.
	public Currency()
	{
		this.code = "";
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
