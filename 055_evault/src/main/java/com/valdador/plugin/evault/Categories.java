/*
 * Enumerates this plugin's component categories; the single constant carries the display name that
 * getName returns through the Category interface.
 */
package com.valdador.plugin.evault;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
    PLUS_EVAULT_INTEGRATOR("Plus eVault Integrator");
	
private final String pluginName;
	
	private Categories(String name) {
	    this.pluginName = name;
	  }
	  
	 public String getName() {
		 return pluginName;
	 }
}
