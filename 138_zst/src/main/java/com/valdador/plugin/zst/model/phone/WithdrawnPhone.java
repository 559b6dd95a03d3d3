/*
 * Withdrawal record entity for Phone, built on the Withdrawn base typed on Phone, which also links
 * one SimPhone through the spid column.
 */
package com.valdador.plugin.zst.model.phone;

import com.valdador.plugin.zst.annotation.JsGrid;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.superclass.Withdrawn;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;

@JsGrid
@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen",
		sequenceName = "pm_modules_zst_withdrawnphone_seq")
public class WithdrawnPhone extends Withdrawn<Phone> {
	private SimPhone sp;

	/**
	 * The eager fetch loads the linked SimPhone together with the withdrawal row, and a null sp
	 * leaves spid empty.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "spid")
	public SimPhone getSp() {
		return sp;
	}

	public void setSp(SimPhone sp) {
		this.sp = sp;
	}
}
