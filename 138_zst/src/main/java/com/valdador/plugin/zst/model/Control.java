/*
 * JPA entity pairing a Device with a file path, with ids from pm_modules_zst_control_seq;
 * Device.getControls is mapped by this device property.
 */
package com.valdador.plugin.zst.model;

import com.valdador.plugin.zst.model.device.Device;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_control_seq")
public class Control extends BaseModel {

	private Device device;

	private String filePath;

	/**
	 * Owning side of the link: setting the device here, not adding to Device's set, is what writes
	 * deviceid.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "deviceid")
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
