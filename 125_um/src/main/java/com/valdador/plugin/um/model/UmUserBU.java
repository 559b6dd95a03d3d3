/*
 * Plain bean holding a user id, a bu name, id and symbol, a user number and the linked UmUser,
 * each read and written through its getter and setter; toString prints only userId and buName.
 */
package com.valdador.plugin.um.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

public class UmUserBU {
	private Long userId;
	private String buName;
	private Long buId;
	private String buSym;
	private String userNumber;
	private UmUser user;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getBuName() {
		return buName;
	}

	public void setBuName(String buName) {
		this.buName = buName;
	}

	@Override
	public String toString() {
		return "UserBU [userId=" + userId + ", buName=" + buName + "]";
	}

	public Long getBuId() {
		return buId;
	}

	public void setBuId(Long buId) {
		this.buId = buId;
	}

	public String getBuSym() {
		return buSym;
	}

	public void setBuSym(String buSym) {
		this.buSym = buSym;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	/**
	 * The link to UmUser is optional, loaded lazily through the userid column, and left out of
	 * JSON output so serializing this bean does not pull in the user.
	 */
	@JsonIgnore
	@OneToOne(optional = true, fetch = FetchType.LAZY)
	@JoinColumn(name = "userid")
	public UmUser getUser() {
		return user;
	}
	
	public void setUser(UmUser user) {
		this.user = user;
	}

}
