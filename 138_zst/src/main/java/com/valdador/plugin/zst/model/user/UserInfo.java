package com.valdador.plugin.zst.model.user;

import com.valdador.plugin.zst.model.City;
import javax.persistence.ManyToOne;
import com.fasterxml.jackson.annotation.JsonIgnore;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import com.valdador.plugin.zst.model.superclass.BaseModel;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;

@Entity
@SequenceGenerator(name = "pm_modules_zst_idgen", sequenceName = "pm_modules_zst_userinfo_seq")
public class UserInfo extends BaseModel {

	private User user;

	private String level;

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

	private City city;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "cityid")
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

}
