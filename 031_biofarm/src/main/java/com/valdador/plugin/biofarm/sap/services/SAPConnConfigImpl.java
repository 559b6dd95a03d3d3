/*
 * Supplies the SAP connection settings as a Spring service and keeps them as system parameters in
 * the "SAP" category. On construction it registers any of the eight keys that are not yet stored,
 * so an administrator can fill them in. The getters then read the current values through
 * SystemProperties on every call, so a changed value is picked up without rebuilding this object.
 * The injected finder and service are used only to set up the parameters, and the getters never
 * use them.
 */
package com.valdador.plugin.biofarm.sap.services;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sapConnConfig")
public class SAPConnConfigImpl implements SAPConnConfig {

	private static final Logger log = LoggerFactory.getLogger(SAPConnConfigImpl.class);

	@Autowired
	SystemParameterFinder systemParameterFinder;

	@Autowired
	SystemParameterService systemParameterService;

	/**
	 * Every key is prefixed with this category name, so the destination key becomes "SAP.Name".
	 */
	private static final String CATEGORY_PARAMETERS = "SAP";
	private static final String PARAM_DESTNAME_KEY = CATEGORY_PARAMETERS + ".Name";
	private static final String PARAM_HOSTNAME_KEY = CATEGORY_PARAMETERS + ".IP";
	private static final String PARAM_SYSNR_KEY = CATEGORY_PARAMETERS + ".InstanceNo";
	private static final String PARAM_CLIENT_KEY = CATEGORY_PARAMETERS + ".Mandant";
	private static final String PARAM_USER_KEY = CATEGORY_PARAMETERS + ".Login";
	private static final String PARAM_PASSWORD_KEY = CATEGORY_PARAMETERS + ".Password";
	private static final String PARAM_LANGUAGE_KEY = CATEGORY_PARAMETERS + ".Language";
	private static final String DEBUG_MODE_KEY = CATEGORY_PARAMETERS + ".Debug";		
	
	public SAPConnConfigImpl() {
		//Initialize services and finders
		if (systemParameterFinder == null) {
			this.systemParameterFinder = FinderFactory.getSystemParameterFinder();
		}

		if (systemParameterService == null) {
			this.systemParameterService = ServiceFactory.getSystemParameterService();
		}
		
		//Create system prameters which will be used
		initSystemParameters();
	}

	@Override
	public String getDestName() {
		return SystemProperties.getString(PARAM_DESTNAME_KEY);
	}

	@Override
	public String getHostName() {
		return SystemProperties.getString(PARAM_HOSTNAME_KEY);
	}

	@Override
	public String getSysNr() {
		return SystemProperties.getString(PARAM_SYSNR_KEY);
	}

	@Override
	public String getClient() {
		return SystemProperties.getString(PARAM_CLIENT_KEY);
	}

	@Override
	public String getUser() {
		return SystemProperties.getString(PARAM_USER_KEY);
	}

	@Override
	public String getPswd() {
		// The password is read with getPassword, which matches the PASSWORD parameter type it is
		// created with, not the TEXT type the other keys use.
		return SystemProperties.getPassword(PARAM_PASSWORD_KEY);
	}

	@Override
	public String getLang() {
		return SystemProperties.getString(PARAM_LANGUAGE_KEY);
	}

	@Override
	public Boolean debugMode() {
		// This returns a Boolean object rather than a primitive, because
		// SystemProperties.getBoolean supplies the value as is.
		return SystemProperties.getBoolean(DEBUG_MODE_KEY);
	}
	
	/**
	 * Create system paramteres if they no exists.
	 */
	private void initSystemParameters() {
		// All steps share one try block. If one lookup or create fails, the keys after it are
		// skipped for this run and the keys before it stay created.
		try {
			SystemParameter parameter = null;
			Category cat = systemParameterFinder.findCategory(CATEGORY_PARAMETERS);
			if (cat == null) {
				// If no stored category is found, a new Category object is built so the parameters
				// below still have a category to refer to.
				cat = new Category(CATEGORY_PARAMETERS);
			}

			// Name
			if (systemParameterService.getParameter(PARAM_DESTNAME_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, PARAM_DESTNAME_KEY);
				systemParameterService.create(parameter);
			}

			// IP
			if (systemParameterService.getParameter(PARAM_HOSTNAME_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, PARAM_HOSTNAME_KEY);
				systemParameterService.create(parameter);
			}

			// SYS NR
			if (systemParameterService.getParameter(PARAM_SYSNR_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, PARAM_SYSNR_KEY);
				systemParameterService.create(parameter);
			}

			// MANDANT
			if (systemParameterService.getParameter(PARAM_CLIENT_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, PARAM_CLIENT_KEY);
				systemParameterService.create(parameter);
			}

			// LOGIN
			if (systemParameterService.getParameter(PARAM_USER_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, PARAM_USER_KEY);
				systemParameterService.create(parameter);
			}

			// PASSWORD
			if (systemParameterService.getParameter(PARAM_PASSWORD_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.PASSWORD, PARAM_PASSWORD_KEY);
				systemParameterService.create(parameter);
			}

			// LANGUAGE
			if (systemParameterService.getParameter(PARAM_LANGUAGE_KEY) == null) {
				parameter = new SystemParameter(cat, ParameterType.TEXT, PARAM_LANGUAGE_KEY);
				// The language is the only text key given a default value, "pl". The other text
				// keys start with no value set.
				parameter.setValue("pl");
				systemParameterService.create(parameter);
			}

			// DEBUG MODE
			if (systemParameterService.getParameter(DEBUG_MODE_KEY) == null) {
				// Debug mode is stored as a BOOLEAN parameter and starts as false.
				parameter = new SystemParameter(cat, ParameterType.BOOLEAN, DEBUG_MODE_KEY);
				parameter.setValue(false);
				systemParameterService.create(parameter);
			}
		} catch (Exception e) {
			// The error is only logged. Construction of the service still completes, and the
			// getters may then return missing values.
			log.error(e.getMessage(), e);
		}
	}

}
