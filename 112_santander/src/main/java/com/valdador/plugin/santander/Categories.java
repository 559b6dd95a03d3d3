/*
 * Single-constant enum implementing Category, where getName returns the display text passed to the
 * constant's constructor.
 */
package com.valdador.plugin.santander;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {

	PLUS_SANTANDER_INTEGRATOR ("Plus Santander integrator");

	private final String pluginName;

	private Categories(String name) {
		this.pluginName = name;
	}

	public String getName() {
		return this.pluginName;
	}

}
