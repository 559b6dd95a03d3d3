/*
 * Persistent phone record that extends ItemModel with an IMEI, an eagerly loaded PhoneType,
 * accessory text, two flags and a receive date, with ids from its own sequence. The five marker
 * annotations on the class match the Registered, Restored, Sold, Transfered and Withdrawn wrapper
 * entities in this package that are typed on Phone.
 */
package com.valdador.plugin.zst.model.phone;

import com.valdador.plugin.zst.annotation.Registered;
import com.valdador.plugin.zst.annotation.Restored;
import com.valdador.plugin.zst.annotation.Sold;
import com.valdador.plugin.zst.annotation.Transfered;
import com.valdador.plugin.zst.annotation.Withdrawn;
import com.valdador.plugin.zst.model.superclass.ItemModel;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_phone_seq")
@Transfered
@Sold
@Registered
@Restored
@Withdrawn
public class Phone extends ItemModel {
	private String			imei;
	private PhoneType		phoneType;
	private String			additionalEquipment;
	/**
	 * Primitive flags start as false on a new instance, so an unset flag reads as false rather
	 * than null.
	 */
	private boolean			newPhone;
	private boolean			mainPhone;
	private Date            receiveDate;

	public String getAdditionalEquipment() {
		return additionalEquipment;
	}

	public void setAdditionalEquipment(String additionalEquipment) {
		this.additionalEquipment = additionalEquipment;
	}

	public boolean isNewPhone() {
		return newPhone;
	}

	public void setNewPhone(boolean newPhone) {
		this.newPhone = newPhone;
	}

	public boolean isMainPhone() {
		return mainPhone;
	}

	public void setMainPhone(boolean mainPhone) {
		this.mainPhone = mainPhone;
	}

	public Phone() {
		super();
	}

	/**
	 * Builds a phone that carries only its id, leaving every other field at its default.
	 */
	public Phone(long id) {
		super();
		setId(id);
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Only the IMEI is printed, so two phones whose IMEI is null look the same in logs.
	 */
	@Override
	public String toString() {
		return "Phone [imei=" + imei + "]";
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "phonetypeid")
	public PhoneType getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(PhoneType phoneType) {
		this.phoneType = phoneType;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}
}
