/*
 * Maps one permission row: a scope of at most 16 characters and a value, with a surrogate id drawn
 * from the sequence named in the generator. The unique constraint declared on the table rejects a
 * second row with the same scope and value pair.
 */
package com.valdador.plugin.efaktura.model.permission;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

/**
 * A permission to use the plugin, granted to a user or a group (scope) by its name (value).
 */
@Entity
@Table(name = "pm_efaktura_permission", uniqueConstraints = @UniqueConstraint(columnNames = { "scope", "permission_value" }))
@SequenceGenerator(name = "efaktura_permission", sequenceName = "pm_efaktura_permission_id")
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_permission")
	private Long id;

	// Scope text longer than 16 characters does not fit this column.
	@Column(name = "scope", length = 16)
	private String scope;

	// Stored as permission_value, which is the column name the unique constraint refers to.
	@Column(name = "permission_value")
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
