/*
 * Gives every extending entity a Long id; the JPA annotations sit on the getter, so mapping uses
 * property access and ids come from the generator named pm_modules_zst_idgen.
 */
package com.valdador.plugin.zst.model.superclass;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Klasa bazowa dla wszystkich modeli w systemie ZST.
 *
 */
@MappedSuperclass
public class BaseModel implements IBaseModel {

	/** Id */
	private Long id;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_modules_zst_idgen")
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

}
