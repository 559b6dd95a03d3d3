/*
 * Keeps module data per server user in its own table: the photo path, plus a one-to-one link to
 * UmUser through the userid join column. It declares the generator pm_modules_um_idgen over
 * sequence pm_modules_um_seq with allocation size 1, so each new id takes one sequence value.
 */
package com.valdador.plugin.um.model;

import com.valdador.plugin.um.superclass.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * What the module keeps about a user besides the server's own data: the path of the user's photo.
 */
@Entity
@Table(name = "pm_modules_um_userinfo")
@SequenceGenerator(name = "pm_modules_um_idgen", sequenceName = "pm_modules_um_seq", allocationSize = 1)
public class UmUserInfo extends BaseModel {

	private UmUser user;

	private String photoPath;

	/**
	 * JPA needs this no-argument constructor to create loaded rows.
	 */
	public UmUserInfo() {
	}

	/**
	 * Links the info to a user; the photo path stays null until it is set.
	 */
	public UmUserInfo(UmUser user) {
		this.user = user;
	}

	@OneToOne
	@JoinColumn(name = "userid")
	public UmUser getUser() {
		return user;
	}

	public void setUser(UmUser user) {
		this.user = user;
	}

	@Column(name = "photopath")
	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
