/*
 * JPA entity for the pm_custom_user_authentication table, where each row holds a login, a cid, a
 * distinguished name, a position and an organizational unit as plain strings, plus the time of the
 * last update. Plain getters and setters expose each column, and the DAO saves, updates and
 * deletes rows and finds them by cid.
 */
package com.valdador.util.extension.P0015.userAuthentication;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "pm_custom_user_authentication")
@SequenceGenerator(name = "custom_user_auth_seq", sequenceName = "custom_user_auth_seq")
public class UserAuthenticationData {

	/**
	 * The id is drawn from the database sequence custom_user_auth_seq; as a primitive long it
	 * reads 0 until Hibernate assigns a value on save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "custom_user_auth_seq")
	@Column(name = "id")
	private long id;

	@Column(name = "login")
	private String login;	
	
	/**
	 * No unique constraint is declared on cid, so getByCid may match several rows and then takes
	 * the first.
	 */
	@Column(name = "cid")
	private String cid;	
	
	@Column(name = "distinguished_name")
    private String distinguished_name;
	
	@Column(name = "position")
    private String position;
	
	@Column(name = "org_unit")
    private String org_unit;
	
	@Column(name = "date_of_update")
	private Date date_of_update;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	
	public String getDistinguished_name() {
		return distinguished_name;
	}

	public void setDistinguished_name(String distinguished_name) {
		this.distinguished_name = distinguished_name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOrg_unit() {
		return org_unit;
	}

	public void setOrg_unit(String org_unit) {
		this.org_unit = org_unit;
	}
	
	public Date getDate_of_update() {
		return date_of_update;
	}

	public void setDate_of_update(Date date_of_update) {
		this.date_of_update = date_of_update;
	}
}
