/*
 * Entity assigning at most one phone and one SIM card to a required owner, with active and sub
 * flags and a transient process value. Phone and SIM sit in unique join columns, so each can
 * belong to only one assignment row. Save-update cascades store them together with the assignment.
 */
package com.valdador.plugin.zst.model;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.superclass.BaseModel;
import com.valdador.plugin.zst.model.user.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@Entity
@JsGrid
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_sim_phone_seq")
public class SimPhone extends BaseModel {

	/**
	 * JPA annotations sit on the getters, so these fields are read and written through the
	 * accessors rather than directly.
	 */
	private Phone phone;
	private ProcessDto process;
	private Sim sim;
	private User owner;
	private String subUser;
	private boolean sub = false;

	private boolean active = true;

	public SimPhone() {

	}

	public String getSubUser() {
		return subUser;
	}

	public void setSubUser(String subUser) {
		this.subUser = subUser;
	}

	/**
	 * The database default applies only to rows inserted without this column; an object built in
	 * Java starts with sub false.
	 */
	@Column(columnDefinition = "boolean default true")
	public boolean isSub() {
		return sub;
	}

	public void setSub(boolean sub) {
		this.sub = sub;
	}

	@OneToOne(optional = true, fetch = FetchType.EAGER)
	@Cascade(value = CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "phoneid", unique = true)
	public Phone getPhone() {
		return phone;
	}

	public void setPhone(Phone phone) {
		this.phone = phone;
	}

	@OneToOne(optional = true, fetch = FetchType.EAGER)
	@Cascade(value = CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "simid", unique = true)
	public Sim getSim() {
		return sim;
	}

	public void setSim(Sim sim) {
		this.sim = sim;
	}

	@Override
	public String toString() {
		return "SimPhone [phone=" + phone + ", sim=" + sim + "]";
	}

	/**
	 * Required: an assignment cannot be stored without an owner, which is why the importer always
	 * sets one.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = false)
	@JoinColumn(name = "ownerid")
	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Not persisted; the process value lives only as long as the object in memory.
	 */
	@Transient
	public ProcessDto getProcess() {
		return process;
	}

	public void setProcess(ProcessDto process) {
		this.process = process;
	}

}
