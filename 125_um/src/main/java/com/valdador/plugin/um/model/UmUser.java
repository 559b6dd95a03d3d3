/*
 * Maps the server's usertable as a JPA entity. BaseModel's id is moved to the objectid column, and
 * the login id is mapped to the userid column through its getter.
 */
package com.valdador.plugin.um.model;

import com.valdador.plugin.um.superclass.BaseModel;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A user of the server (its user table), found by login.
 */
@Entity
@Table(name = "usertable")
@AttributeOverride(name = "id", column = @Column(name = "objectid"))
public class UmUser extends BaseModel {

	private String userId;

	@Column(name = "userid")
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
