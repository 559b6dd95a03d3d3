/*
 * An enum whose single constant supplies the display name "Plus Scheduled Task" through getName,
 * as the platform's Category interface requires.
 */
package com.valdador.plugin.scheduldedtask;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
	
	PLUS_SCHEDULED_TASK("Plus Scheduled Task");
	
	private final String pluginName;
	
	Categories(String name){
		this.pluginName = name;
	}
	
	@Override
	public String getName() {
		return pluginName;
	}
	
}
