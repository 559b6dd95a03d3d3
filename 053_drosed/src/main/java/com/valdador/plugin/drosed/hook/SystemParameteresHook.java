/*
 * On start, makes sure the plugin's four system parameters exist. It looks up the parameter
 * category and builds a new Category object when none is found. For each of the four
 * SystemParametersKey names, it creates a parameter only when the service returns none for that
 * name, with types TEXT, PASSWORD, TEXT and BOOLEAN in turn. Once all four exist, repeated starts
 * create nothing. stop does nothing.
 */
package com.valdador.plugin.drosed.hook;

import com.valdador.plugin.drosed.service.SystemParametersKey;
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
		try{
			SystemParameter parameter = null;
			Category cat = systemParameterFinder.findCategory(SystemParametersKey.CATEGORY_PARAMETERS.getName());
			if(cat == null) {
				// The new Category is not saved by this code; it is handed to every parameter
				// created below.
				cat = new Category(SystemParametersKey.CATEGORY_PARAMETERS.getName());
			}
			
			// Each check is independent, so a partly set up system gets only the missing
			// parameters.
			if(systemParameterService.getParameter(SystemParametersKey.PARAM_USERNAME.getName()) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, SystemParametersKey.PARAM_USERNAME.getName());
				systemParameterService.create(parameter);
			}
			
			if(systemParameterService.getParameter(SystemParametersKey.PARAM_PASSWORD.getName()) == null) {
				parameter = new SystemParameter(cat, ParameterType.PASSWORD, SystemParametersKey.PARAM_PASSWORD.getName());
				systemParameterService.create(parameter);
			}
			if(systemParameterService.getParameter(SystemParametersKey.WSDL_HOST.getName()) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, SystemParametersKey.WSDL_HOST.getName());
				systemParameterService.create(parameter);
			}
			
			if(systemParameterService.getParameter(SystemParametersKey.XML_DEBUG.getName()) == null) {
				parameter = new SystemParameter(cat, ParameterType.BOOLEAN, SystemParametersKey.XML_DEBUG.getName());
				systemParameterService.create(parameter);
			}
		} catch (Exception e) {
			// Any exception from lookup or creation is replaced by this unchecked exception
			// instead of a PluginsException.
			throw new IllegalStateException("Nie można ustawić parametrów systemu");
		}
	}

	@Override
	public void stop() throws PluginsException {
	}

}
