/*
 * JPA entity of a named option with a free-text type, with ids drawn from the
 * pm_modules_zst_option_seq sequence.
 */
package com.valdador.plugin.zst.model;

import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_option_seq")
public class Option extends BaseModel {

	private String name;

	/**
	 * Any string is accepted; nothing here restricts its values.
	 */
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
