/*
 * Entity describing a tracked asset: owner and responsible user, purchase and invoice data,
 * license, measurement and calibration details, and a link to a parent asset. Monitor, dock
 * station and base software hang off it through one-to-one links that cascade every operation.
 * Additional software is a one-to-many owned by the software side. New instances start in the
 * ACTIVE state, and the lifecycle annotations on the class pair with the RegisteredAsset,
 * RestoredAsset, SoldAsset, TransferedAsset and WithdrawnAsset record entities.
 */
package com.valdador.plugin.zst.model.asset;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.annotation.Registered;
import com.valdador.plugin.zst.annotation.Restored;
import com.valdador.plugin.zst.annotation.Sold;
import com.valdador.plugin.zst.annotation.Transfered;
import com.valdador.plugin.zst.annotation.Withdrawn;
import com.valdador.plugin.zst.model.ProcessDto;
import com.valdador.plugin.zst.model.docstation.DocStation;
import com.valdador.plugin.zst.model.monitor.Monitor;
import com.valdador.plugin.zst.model.software.Software;
import com.valdador.plugin.zst.model.superclass.ItemModel;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.util.ItemState;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_asset_seq")
@Withdrawn
@Registered
@Restored
@Transfered
@Sold
public class Asset extends ItemModel {

	/**
	 * Mapping annotations are on the getters, so JPA uses property access and goes through the
	 * setters when loading; this matters for setAdditionalSoftware.
	 */
	private User owner;
	private Date receiveDate;
	private ProcessDto process;
	private boolean newAsset;
	private String code;
	private String serialNumber;
	private String number;
	private String details;
	private Monitor monitor;
	private DocStation docStation;
	private BaseSoftware baseSoftware;
	private String licenseName;
	private String licenseKey;
	private String comment;
	private String invoiceNumber;
	private String name;
	private Date buyDate;
	private String supplierName;
	/**
	 * Primitive fields such as price and the boolean flags cannot hold null and read as 0 or false
	 * until set.
	 */
	private double price;
	private String additionalEquipment;
	private boolean measurement;
	private boolean measurementRegistration;
	private Date registrationDate;
	private String tagNumber;
	private String rupType;
	private User responsibleUser;
	private Date nextCalibration;
	private User calibrationUser;
	private Asset parent;
	private Set<Software> additionalSoftware;
	private String subUser;
	private boolean sub = false;

	public String getSubUser() {
		return subUser;
	}

	public void setSubUser(String subUser) {
		this.subUser = subUser;
	}

	/**
	 * The column default true applies only to rows inserted without it; an asset built in Java
	 * starts with sub false.
	 */
	@Column(columnDefinition = "boolean default true")
	public boolean isSub() {
		return sub;
	}

	public void setSub(boolean sub) {
		this.sub = sub;
	}

	public boolean isMeasurement() {
		return measurement;
	}

	public void setMeasurement(boolean measurement) {
		this.measurement = measurement;
	}

	public boolean isMeasurementRegistration() {
		return measurementRegistration;
	}

	public void setMeasurementRegistration(boolean measurementRegistration) {
		this.measurementRegistration = measurementRegistration;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}

	/**
	 * Cascade ALL means persisting, merging or removing the asset does the same to its monitor;
	 * the dock station and base software below behave alike.
	 */
	@OneToOne(optional = true, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "monitorid")
	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}

	@OneToOne(optional = true, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "docstationid")
	public DocStation getDocStation() {
		return docStation;
	}

	public void setDocStation(DocStation docStation) {
		this.docStation = docStation;
	}

	@OneToOne(optional = true, fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "basesoftwareid")
	public BaseSoftware getBaseSoftware() {
		return baseSoftware;
	}

	public void setBaseSoftware(BaseSoftware baseSoftware) {
		this.baseSoftware = baseSoftware;
	}

	public String getLicenseName() {
		return licenseName;
	}

	public void setLicenseName(String licenseName) {
		this.licenseName = licenseName;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getAdditionalEquipment() {
		return additionalEquipment;
	}

	public void setAdditionalEquipment(String additionalEquipment) {
		this.additionalEquipment = additionalEquipment;
	}

	public String getTagNumber() {
		return tagNumber;
	}

	public void setTagNumber(String tagNumber) {
		this.tagNumber = tagNumber;
	}

	public String getRupType() {
		return rupType;
	}

	public void setRupType(String rupType) {
		this.rupType = rupType;
	}

	public Date getNextCalibration() {
		return nextCalibration;
	}

	public void setNextCalibration(Date nextCalibration) {
		this.nextCalibration = nextCalibration;
	}

	/**
	 * Lazy: the calibration user is loaded on first access, which needs an open Hibernate session;
	 * the responsible user below works the same way.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "calibrationuserid")
	public User getCalibrationUser() {
		return calibrationUser;
	}

	public void setCalibrationUser(User calibrationUser) {
		this.calibrationUser = calibrationUser;
	}

	/**
	 * The Software side owns this link through its asset property, so only that property decides
	 * the stored foreign key.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "asset", cascade = CascadeType.ALL)
	public Set<Software> getAdditionalSoftware() {
		return additionalSoftware;
	}

	/**
	 * Points each element's asset back at this object, because with mappedBy the link is written
	 * only from the Software side. Without this, software rows in the set would be saved without
	 * their asset. A null set is stored as is and skips the loop.
	 */
	public void setAdditionalSoftware(Set<Software> additionalSoftware) {
		this.additionalSoftware = additionalSoftware;
		if (additionalSoftware != null) {
			for (Software software : additionalSoftware) {
				software.setAsset(this);
			}
		}
	}

	/**
	 * Every asset built through this constructor starts in the ACTIVE state.
	 */
	public Asset() {
		setState(ItemState.ACTIVE);
	}

	/**
	 * Eager: loading an asset also loads its owner in the same fetch.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ownerid")
	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public boolean isNewAsset() {
		return newAsset;
	}

	public void setNewAsset(boolean newAsset) {
		this.newAsset = newAsset;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "responsibleuserid")
	public User getResponsibleUser() {
		return responsibleUser;
	}

	public void setResponsibleUser(User responsibleUser) {
		this.responsibleUser = responsibleUser;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Transient: process data stays in memory and is never written with the asset.
	 */
	@Transient
	public ProcessDto getProcess() {
		return process;
	}

	public void setProcess(ProcessDto process) {
		this.process = process;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Optional self-reference loaded eagerly, so fetching an asset also fetches its parent, that
	 * parent's parent and so on up the chain.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "parentid")
	public Asset getParent() {
		return parent;
	}

	public void setParent(Asset parent) {
		this.parent = parent;
	}

}
