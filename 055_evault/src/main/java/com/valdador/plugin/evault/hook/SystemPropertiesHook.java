/*
 * Plugin hook that, on start, ensures a configuration category and four connection parameters (API
 * URL, customer GUID, user name, password) exist in the system parameter store. start resolves the
 * category through the finder, then creates each parameter through the service only when no
 * parameter of that name exists yet, so a restart leaves existing parameters in place. The finder
 * and service are injected by Spring. stop does nothing.
 */
package com.valdador.plugin.evault.hook;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SystemPropertiesHook implements PluginHook {
	
	private static final Logger log = LoggerFactory.getLogger(SystemPropertiesHook.class);

    @Autowired
    private SystemParameterFinder systemParameterFinder;
    
    @Autowired
    private SystemParameterService systemParameterService;
    
	@Override
	public void start() throws PluginsException {
		// Any exception from the lookup or creation steps, including SystemParameterAlreadyExists,
		// is turned into an unchecked IllegalStateException with a fixed message, so start never
		// completes normally after a failure.
		try {
			com.valdador.pwfl.administration.configuration.Category category = getCategory(SystemPropertiesKey.CATEGORY_PARAMETERS);
			createSystemParameters(category);
		} catch (Exception e) {
			throw new IllegalStateException("Nie mo\u017cna ustawi\u0107 parametr\u00f3w systemu");
		}
	}

	@Override
	public void stop() throws PluginsException {
	}
	
	/**
	 * The password parameter is created with ParameterType.PASSWORD; the URL, GUID and user name
	 * are plain TEXT.
	 */
	private void createSystemParameters(com.valdador.pwfl.administration.configuration.Category cat) throws SystemParameterAlreadyExists {
		createSystemParameter(cat, SystemPropertiesKey.PARAM_API_URL, ParameterType.TEXT);
		createSystemParameter(cat, SystemPropertiesKey.PARAM_GUID, ParameterType.TEXT);
		createSystemParameter(cat, SystemPropertiesKey.PARAM_USERNAME, ParameterType.TEXT);
		createSystemParameter(cat, SystemPropertiesKey.PARAM_USER_PASSWORD, ParameterType.PASSWORD);
	}
	
	/**
	 * Looks the category up by its key name with an empty extra-argument array; when the finder
	 * returns null, a new Category with that name is built and returned for the parameters to
	 * reference.
	 */
	private Category getCategory(SystemPropertiesKey paramKey) {
        Category category = this.systemParameterFinder.findCategory(paramKey.getName(), new String[0]);
        if (category == null) {
            category = new Category(paramKey.getName());
        }
        return category;
    }
	
	/**
	 * Checks for an existing parameter by name first, so a parameter that is already present is
	 * left untouched and only missing ones are created under the given category and type.
	 */
	private void createSystemParameter(com.valdador.pwfl.administration.configuration.Category category, SystemPropertiesKey paramKey, ParameterType type) throws SystemParameterAlreadyExists {
        String paramName = paramKey.getName();
        SystemParameter systemParam = systemParameterService.getParameter(paramName);
        if (systemParam == null) {
            systemParameterService.create(new SystemParameter(category, type, paramName));
        }
    }

}
