/*
 * Plugin module that exposes the UserPermissionModule bean: enable() fetches it from the plugin's
 * context and getObject() returns it, so getObject() gives null until enable() has run.
 */
package com.valdador.plugin.um.module;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleSupport;

public class PermissionModule extends ModuleSupport<UserPermissionModule>{

	private UserPermissionModule upm;

	@Override
	protected void initModule() throws PluginsException {

	}

	@Override
	public void enable() throws PluginsException {
		upm = getPlugin().getContext().getBean(UserPermissionModule.class);
	}
	
	@Override
	public UserPermissionModule getObject() {
		return upm;
	}

}
