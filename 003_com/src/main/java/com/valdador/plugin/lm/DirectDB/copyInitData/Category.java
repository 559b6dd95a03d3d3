/*
 * Maps a row of the pm_cast_category table, holding a category's name and code.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

/**
 * The generator named PM_ID_SEQ is bound to this table's own sequence, PM_ID_SEQ_CATEGORY;
 * allocationSize 1 takes one value per allocation.
 */
@Entity
@Table ( name="pm_cast_category")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_CATEGORY", allocationSize = 1)
public class Category extends BasicTable
{
	@Column (name = "name", nullable = false)
	private String name;

	@Column (name = "code", nullable = false)
	private String code;

	// Both fields start as empty strings, so an entity saved before the setters run still meets
	// the not-null columns.
	public Category()
	{
		this.name = "";
		this.code = "";
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
