/*
 * Maps a row of the pm_cast_opisy_pbu table: a value paired with its description.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

/**
 * Rows take their ids from their own sequence, PM_ID_SEQ_OPISY_PBU, under the generator name
 * PM_ID_SEQ, one value per allocation.
 */
@Entity
@Table ( name="pm_cast_opisy_pbu")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_OPISY_PBU", allocationSize = 1)
public class OpisyPBU extends BasicTable
{
	@Column (name = "value", nullable = false)
	private String value;

	@Column (name = "description", nullable = false)
	private String description;

	// Both strings start empty rather than null, so an entity saved before the setters run still
	// meets its not-null columns.
	public OpisyPBU()
	{
		this.value = "";
		this.description = "";
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
