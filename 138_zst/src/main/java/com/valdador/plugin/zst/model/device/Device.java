/*
 * JPA entity of a device or piece of equipment held by an owning User, with identification,
 * purchase, production and control-date details; ids come from pm_modules_zst_device_seq. Its
 * Control records point back through Control.device, and the transient process property only
 * carries workflow state to callers.
 */
package com.valdador.plugin.zst.model.device;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.plugin.zst.model.Control;
import com.valdador.plugin.zst.model.ProcessDto;
import com.valdador.plugin.zst.model.user.User;
import java.util.Date;
import java.util.Set;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import com.valdador.plugin.zst.model.superclass.ItemModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_device_seq")
public class Device extends ItemModel {

	/**
	 * Eager through ownerid, so the owner is loaded with every Device and stays readable after the
	 * session closes.
	 */
	private User owner;

	private String number;

	private String name;

	private String code;

	private String type;

	private String additionalEquipment;

	private String invoiceNumber;

	private String supplierName;

	/**
	 * Primitive flags start false on new objects, and a null column cannot be loaded into them.
	 */
	private boolean newDevice;

	private boolean mainDevice;

	private boolean controlRequire;

	private Date receiveDate;

	/**
	 * produceDate and buyDate are independent; no order between them is enforced here.
	 */
	private Date produceDate;

	private Date buyDate;

	/**
	 * Stored as given; nothing in this class derives it from controls or buyDate.
	 */
	private Date nextControl;

	/**
	 * Integer, so null stays distinct from zero.
	 */
	private Integer count;

	/**
	 * Double is binary floating point, so amounts like 0.10 are held only approximately.
	 */
	private Double price;

	/**
	 * Null on a new Device until set or loaded.
	 */
	private Set<Control> controls;

	private ProcessDto process;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ownerid")
	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdditionalEquipment() {
		return additionalEquipment;
	}

	public void setAdditionalEquipment(String additionalEquipment) {
		this.additionalEquipment = additionalEquipment;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public boolean isNewDevice() {
		return newDevice;
	}

	public void setNewDevice(boolean newDevice) {
		this.newDevice = newDevice;
	}

	public boolean isMainDevice() {
		return mainDevice;
	}

	public void setMainDevice(boolean mainDevice) {
		this.mainDevice = mainDevice;
	}

	public boolean isControlRequire() {
		return controlRequire;
	}

	public void setControlRequire(boolean controlRequire) {
		this.controlRequire = controlRequire;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public Date getProduceDate() {
		return produceDate;
	}

	public void setProduceDate(Date produceDate) {
		this.produceDate = produceDate;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public Date getNextControl() {
		return nextControl;
	}

	public void setNextControl(Date nextControl) {
		this.nextControl = nextControl;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@JsonIgnore
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "device")
	public Set<Control> getControls() {
		return controls;
	}

	public void setControls(Set<Control> controls) {
		this.controls = controls;
	}

	/**
	 * Transient: never written to the table and null after each load until code sets it.
	 */
	@Transient
	public ProcessDto getProcess() {
		return process;
	}

	public void setProcess(ProcessDto process) {
		this.process = process;
	}

}
