package com.valdador.plugin.zst.model.sim;

import java.util.Date;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import com.valdador.plugin.zst.model.superclass.ItemModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_sim_seq")
public class Sim extends ItemModel {

	private String number;

	private String pin;

	private String puk;

	private Operator operator;

	private Plan plan;

	private boolean mainSim;

	private Date endDate;

	private Date receiveDate;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPuk() {
		return puk;
	}

	public void setPuk(String puk) {
		this.puk = puk;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "operatorid")
	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "planid")
	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public boolean isMainSim() {
		return mainSim;
	}

	public void setMainSim(boolean mainSim) {
		this.mainSim = mainSim;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

}
