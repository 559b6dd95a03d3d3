/*
 * Makes sure the GUS system parameters exist when the plugin starts: a text WSDL host, a password
 * key and a boolean XML debug flag. The category and each parameter are looked up by the names in
 * SystemParametersKey. Only missing parameters are created, so existing values survive later
 * starts. Any failure during start surfaces as an IllegalStateException, and stop does nothing.
 */
package com.valdador.plugin.gus.hook;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.configuration.SystemParameterService;

import org.springframework.beans.factory.annotation.Autowired;

public class SystemParameteresHook implements PluginHook {

	@Autowired
	SystemParameterFinder systemParameterFinder;
	@Autowired
	SystemParameterService systemParameterService;

	@Override
	public void start() throws PluginsException {
		Category cat = null;
		SystemParameter parameter = null;

		try {

			cat = systemParameterFinder.findCategory(SystemParametersKey.CATEGORY_PARAMETERS.getName());

			// If no category has that name, a new one with the same name is built and used for any
			// parameter created below.
			if (cat == null) {
				cat = new Category(SystemParametersKey.CATEGORY_PARAMETERS.getName());
			}

			// Each parameter is created only when getParameter returns null for its name, so a
			// restart never overwrites or duplicates it.
			if (systemParameterService.getParameter(SystemParametersKey.WSDL_HOST.getName()) == null) {

				parameter = new SystemParameter(cat, ParameterType.TEXT, SystemParametersKey.WSDL_HOST.getName());

				systemParameterService.create(parameter);
			}
			if (systemParameterService.getParameter(SystemParametersKey.PARAM_KEY.getName()) == null) {
				// The key is stored with PASSWORD type, unlike the host's TEXT and the flag's
				// BOOLEAN.
				parameter = new SystemParameter(cat, ParameterType.PASSWORD, SystemParametersKey.PARAM_KEY.getName());
				systemParameterService.create(parameter);
			}
			if (systemParameterService.getParameter(SystemParametersKey.DEBUG_XML.getName()) == null) {
				parameter = new SystemParameter(cat, ParameterType.BOOLEAN, SystemParametersKey.DEBUG_XML.getName());
				systemParameterService.create(parameter);
			}

		} catch (Exception e) {
			// Any exception from lookup or creation ends start here; parameters created before the
			// failure remain.
			throw new IllegalStateException("Cannot set SystemPrameters");
		}

	}

	/**
	 * Nothing is undone on stop; created parameters stay in place.
	 */
	@Override
	public void stop() throws PluginsException {

	}
}
