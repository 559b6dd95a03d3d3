/*
 * JPA entity pairing an Asset with a file path; its ids come from the
 * pm_modules_zst_calibration_seq sequence under the generator name pm_modules_zst_idgen.
 */
package com.valdador.plugin.zst.model;

import com.valdador.plugin.zst.model.asset.Asset;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_calibration_seq")
public class Calibration extends BaseModel {

	private Asset asset;

	private String filePath;

	/**
	 * Lazy: the Asset loads on first access through the assetid column, which needs an open
	 * session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "assetid")
	public Asset getAsset() {
		return asset;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
