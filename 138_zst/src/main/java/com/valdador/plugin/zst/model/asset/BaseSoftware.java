/*
 * Entity holding an asset's base software: operating system name and key, plus two presence flags,
 * hasOffice and hasAnty, each paired with a text field. Asset links to it one-to-one with cascade
 * ALL, so it is saved and removed together with that asset.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_basesoftware_seq")
public class BaseSoftware extends BaseModel {
	private String osName;
	private String osKey;
	/**
	 * Both presence flags are primitives and read as false until set.
	 */
	private boolean hasOffice;
	private String officeVersion;
	private boolean hasAnty;
	private String antyName;

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsKey() {
		return osKey;
	}

	public void setOsKey(String osKey) {
		this.osKey = osKey;
	}

	public boolean isHasOffice() {
		return hasOffice;
	}

	public void setHasOffice(boolean hasOffice) {
		this.hasOffice = hasOffice;
	}

	public String getOfficeVersion() {
		return officeVersion;
	}

	public void setOfficeVersion(String officeVersion) {
		this.officeVersion = officeVersion;
	}

	public boolean isHasAnty() {
		return hasAnty;
	}

	public void setHasAnty(boolean hasAnty) {
		this.hasAnty = hasAnty;
	}

	public String getAntyName() {
		return antyName;
	}

	public void setAntyName(String antyName) {
		this.antyName = antyName;
	}

}
