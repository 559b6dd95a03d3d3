/*
 * Carries a configuration's id and name as an id/name pair.
 */
package com.valdador.plugin.oci.servlets;

import com.valdador.pwfl.form.stereotype.Setter;

/**
 * 
 * {@link #id} Configuration id
 * {@link #name} Configuration name
 * 
 */
@Setter
public class ConfigComboDto {
	
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public ConfigComboDto(final String id, final String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Leaves id and name null until they are assigned.
	 */
	public ConfigComboDto() {
	}
}
