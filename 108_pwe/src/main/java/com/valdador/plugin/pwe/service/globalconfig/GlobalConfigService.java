/*
 * Builds the global settings object for a user from system properties and the user's real name.
 * get() fills three values, each from its own helper, and keeps no state between calls: the
 * decimal separator, the data-chooser auto-mapping flag (false when the property is not set) and
 * the user name.
 */
package com.valdador.plugin.pwe.service.globalconfig;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.web.support.dto.globalconfig.GlobalConfigDto;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class GlobalConfigService {

	private static final String DECIMAL_SEPARATOR_SHARK_PROPERTY_NAME = "DecimalSeparator";
	private static final String DECIMAL_SEPARATOR_DEFAULT_VALUE = ",";

	private static final String ENABLE_DATA_CHOOSER_AUTO_MAPPING_SHARK_PROPERTY_NAME = "Form.DataChooser.AutoMapping.Enabled";
	private static final Boolean ENABLE_DATA_CHOOSER_AUTO_MAPPING_DEFAULT_VALUE = false;

	public GlobalConfigDto get(String userId) {
		GlobalConfigDto dto = new GlobalConfigDto();
		dto.setDecimalSeparator(getDecimalSeparator());
		dto.setEnableDataChooserAutoMapping(getEnableDataChooserAutoMapping());
		dto.setUserName(getUserName(userId));
		return dto;
	}

	/**
	 * Only the first character of a non-blank property is kept, so ".," yields "."; a missing or
	 * whitespace-only value falls back to a comma.
	 */
	private String getDecimalSeparator() {
		String sharkDecimalSeparator = SystemProperties.getString(DECIMAL_SEPARATOR_SHARK_PROPERTY_NAME);
		if (StringUtils.isNotBlank(sharkDecimalSeparator)) {
			return String.valueOf(sharkDecimalSeparator.charAt(0));
		}
		return DECIMAL_SEPARATOR_DEFAULT_VALUE;
	}

	private Boolean getEnableDataChooserAutoMapping() {
		return SystemProperties.getBoolean(ENABLE_DATA_CHOOSER_AUTO_MAPPING_SHARK_PROPERTY_NAME, ENABLE_DATA_CHOOSER_AUTO_MAPPING_DEFAULT_VALUE);
	}

	private String getUserName(String userId) {
		return CoreTools.GetRealUserName(userId);
	}

}
