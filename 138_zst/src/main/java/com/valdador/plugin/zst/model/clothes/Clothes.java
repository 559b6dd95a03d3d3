/*
 * JPA entity of a clothing record linked to an owning User, with size, logo, period, order,
 * delivery and payer details; ids come from pm_modules_zst_clothes_seq. The process property is
 * transient and only carries workflow state to callers.
 */
package com.valdador.plugin.zst.model.clothes;

import com.valdador.plugin.zst.model.ProcessDto;
import com.valdador.plugin.zst.model.user.User;
import java.util.Date;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import com.valdador.plugin.zst.model.superclass.ItemModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_clothes_seq")
public class Clothes extends ItemModel {

	/**
	 * Loaded eagerly with each Clothes through ownerid, so the owner stays readable after the
	 * session closes.
	 */
	private User owner;

	private Date receiveDate;

	private String logo;

	/**
	 * Integer, so null means no period was given rather than zero.
	 */
	private Integer period;

	private String size;

	/**
	 * Free text, not checked against any fixed set here.
	 */
	private String type;

	private String address;

	/**
	 * Plain text here, not a link to the OrderNumber entity.
	 */
	private String orderNumber;

	private Date orderDate;

	private Date deliveryDate;

	private String payer;

	/**
	 * Primitive boolean: new objects start false, and a null column value cannot be loaded into
	 * it.
	 */
	private boolean subcontractor;

	private Integer importId;

	private ProcessDto process;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getPeriod() {
		return period;
	}

	public void setPeriod(Integer period) {
		this.period = period;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public boolean isSubcontractor() {
		return subcontractor;
	}

	public void setSubcontractor(boolean subcontractor) {
		this.subcontractor = subcontractor;
	}

	public Integer getImportId() {
		return importId;
	}

	public void setImportId(Integer importId) {
		this.importId = importId;
	}

	/**
	 * Transient: not persisted, so it is null on every freshly loaded Clothes until code sets it.
	 */
	@Transient
	public ProcessDto getProcess() {
		return process;
	}

	public void setProcess(ProcessDto process) {
		this.process = process;
	}

}
