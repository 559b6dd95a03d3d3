package com.valdador.plugin.zst.model.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Poziom i strefa użytkownika w module KCP (administrator strefy widzi obiekty swojej strefy).
 */
@Entity
@Table(name = "pm_modules_kcp_userinfo")
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_kcp_userinfo_seq")
public class KcpUserInfo extends BaseModel {

	private User user;

	private String level;

	private String zone;

	@JsonIgnore
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "userid")
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

}
