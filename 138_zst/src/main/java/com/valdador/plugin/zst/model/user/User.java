package com.valdador.plugin.zst.model.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;
import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.AttributeOverride;
import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Użytkownik systemu (tabela użytkowników serwera).
 */
@Entity
@Table(name = "usertable")
@AttributeOverride(name = "id", column = @Column(name = "objectid"))
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_user_seq")
public class User extends BaseModel {

	private String userId;

	private String password;

	private String firstName;

	private String lastName;

	private UserBU userBU;

	private UserInfo userInfo;

	private KcpUserInfo kcpUserInfo;

	@Column(name = "userid")
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "firstname")
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Column(name = "lastname")
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@JsonIgnore
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "user")
	public UserBU getUserBU() {
		return userBU;
	}

	public void setUserBU(UserBU userBU) {
		this.userBU = userBU;
	}

	@OneToOne(fetch = FetchType.LAZY, mappedBy = "user")
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@JsonIgnore
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "user")
	public KcpUserInfo getKcpUserInfo() {
		return kcpUserInfo;
	}

	public void setKcpUserInfo(KcpUserInfo kcpUserInfo) {
		this.kcpUserInfo = kcpUserInfo;
	}

}
