/*
 * Builds a per-user configuration DTO from system properties and the user registry: a
 * one-character decimal separator, the data chooser auto-mapping flag and the user's display name.
 * Each call to get queries SystemProperties again, and the service keeps no state of its own.
 */
package com.valdador.plugin.pwe.service.globalconfig;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.web.support.dto.globalconfig.GlobalConfigDto;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class GlobalConfigServiceImpl implements GlobalConfigService {

	private static final String DECIMAL_SEPARATOR_SHARK_PROPERTY_NAME = "DecimalSeparator";
	private static final String DECIMAL_SEPARATOR_DEFAULT_VALUE = ",";

	private static final String ENABLE_DATA_CHOOSER_AUTO_MAPPING_SHARK_PROPERTY_NAME = "Form.DataChooser.AutoMapping.Enabled";
	private static final Boolean ENABLE_DATA_CHOOSER_AUTO_MAPPING_DEFAULT_VALUE = false;

	@Override
	public GlobalConfigDto get(String userId) {
		GlobalConfigDto globalConfigDto = new GlobalConfigDto();
		globalConfigDto.setDecimalSeparator(getDecimalSeparator());
		globalConfigDto.setEnableDataChooserAutoMapping(getEnableDataChooserAutoMapping());
		globalConfigDto.setUserName(getUserName(userId));
		return globalConfigDto;
	}

	/**
	 * Only the first character of a non-blank value is kept, so ".," yields ".". Leading
	 * whitespace is not trimmed, so " ." yields a space. A null, empty or all-whitespace value
	 * falls back to the comma.
	 */
	private String getDecimalSeparator() {
		String sharkDecimalSeparator = SystemProperties.getString(DECIMAL_SEPARATOR_SHARK_PROPERTY_NAME);
		if (StringUtils.isNotBlank(sharkDecimalSeparator)) {
			return String.valueOf(sharkDecimalSeparator.charAt(0));
		}

		return DECIMAL_SEPARATOR_DEFAULT_VALUE;
	}

	/**
	 * The false fallback goes to getBoolean instead of being checked here.
	 */
	private Boolean getEnableDataChooserAutoMapping() {
		return SystemProperties.getBoolean(ENABLE_DATA_CHOOSER_AUTO_MAPPING_SHARK_PROPERTY_NAME,
				ENABLE_DATA_CHOOSER_AUTO_MAPPING_DEFAULT_VALUE);
	}

	private String getUserName(String userId) {
		return CoreTools.GetRealUserName(userId);
	}

}
