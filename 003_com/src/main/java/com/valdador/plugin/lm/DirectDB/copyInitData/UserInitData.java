/*
 * JPA entity for table pm_cast_user_init_data, adding the required text columns login, konto and
 * pbu to the BasicTable fields. Ids come from sequence PM_ID_SEQ_USER_INIT_DATA, one value per
 * allocation.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_cast_user_init_data")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_USER_INIT_DATA", allocationSize = 1)
public class UserInitData extends BasicTable {

	@Column(name = "login", nullable = false)
	private String login;
	
	@Column(name = "konto", nullable = false)
	private String konto;

	@Column(name = "pbu", nullable = false)
	private String pbu;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}

	public String getPbu() {
		return pbu;
	}

	public void setPbu(String pbu) {
		this.pbu = pbu;
	}

	/**
	 * All three columns start as empty strings, so a bare instance carries no nulls into its
	 * non-null columns.
	 */
	public UserInitData() {
		this.login = "";
		this.konto = "";
		this.pbu = "";
	}

	public UserInitData(int nr, String login, String konto, String pbu) {
		super(nr);
		this.login = login;
		this.konto = konto;
		this.pbu = pbu;
	}

	/**
	 * line and nr go to BasicTable; the other arguments are stored unchanged.
	 */
	public UserInitData(long line, int nr, String login, String konto, String pbu) {
		super(line, nr);
		this.login = login;
		this.konto = konto;
		this.pbu = pbu;
	}
	
	
	
}
