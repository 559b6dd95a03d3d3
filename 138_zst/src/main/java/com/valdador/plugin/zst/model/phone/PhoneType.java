package com.valdador.plugin.zst.model.phone;

import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_phonetype_seq")
public class PhoneType extends BaseModel {

	public PhoneType() {
	}

	public PhoneType(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
