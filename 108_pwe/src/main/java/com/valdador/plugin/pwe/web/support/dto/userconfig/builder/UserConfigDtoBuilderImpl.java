/*
 * Converts between a stored user configuration and the DTO the web layer exchanges, in both
 * directions. build(UserConfig) makes every nullable Boolean flag read as false unless it is
 * exactly true, and replaces a blank color or a null compatibility mode with the class defaults.
 * build() gives a DTO of defaults for a user with nothing stored. extract copies the DTO back
 * field by field and stamps the user id, applying no defaults.
 */
package com.valdador.plugin.pwe.web.support.dto.userconfig.builder;

import com.valdador.plugin.pwe.model.userconfig.UserConfig;
import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class UserConfigDtoBuilderImpl implements UserConfigDtoBuilder {

	private static final String DEFAULT_COLOR = "#f99b0c";
	private static final Integer DEFAULT_COMPATIBILITY_MODE = 2;

	@Override
	public UserConfigDto build(UserConfig userConfig) {
		final UserConfigDto dto = new UserConfigDto();
		// BooleanUtils.isTrue maps both null and false to false, so a flag never saved reads as
		// off.
		dto.setAdvancedView(BooleanUtils.isTrue(userConfig.getAdvancedView()));
		dto.setAnimationsOn(BooleanUtils.isTrue(userConfig.getAnimationsOn()));
		dto.setCompatibilityMode(resolveCompatibilityMode(userConfig.getCompatibilityMode()));
		// A null, empty or whitespace-only color such as "  " becomes DEFAULT_COLOR; any other
		// text is kept as given.
		dto.setDistinctionColor(resolveColor(userConfig.getDistinctionColor()));
		dto.setDocumentationView(BooleanUtils.isTrue(userConfig.getDocumentationView()));
		dto.setExportJs(BooleanUtils.isTrue(userConfig.getExportJs()));
		dto.setHoverColor(resolveColor(userConfig.getHoverColor()));
		dto.setShowDeprecatedComponents(BooleanUtils.isTrue(userConfig.getShowDeprecatedComponents()));
		dto.setShowTooltips(BooleanUtils.isTrue(userConfig.getShowTooltips()));
		return dto;
	}

	private String resolveColor(String color) {
		if (StringUtils.isNotBlank(color)) {
			return color;
		}
		return DEFAULT_COLOR;
	}

	/**
	 * Only null is replaced here; 0 or a negative mode passes through unchanged.
	 */
	private Integer resolveCompatibilityMode(Integer compatibilityMode) {
		if (compatibilityMode != null) {
			return compatibilityMode;
		}
		return DEFAULT_COMPATIBILITY_MODE;
	}

	@Override
	public UserConfigDto build() {
		final UserConfigDto dto = new UserConfigDto();
		dto.setCompatibilityMode(DEFAULT_COMPATIBILITY_MODE);
		dto.setDistinctionColor(DEFAULT_COLOR);
		dto.setHoverColor(DEFAULT_COLOR);
		// Tooltips are the only flag switched on here; the other flags stay as the new DTO holds
		// them.
		dto.setShowTooltips(true);
		return dto;
	}

	@Override
	public UserConfig extract(String userId, UserConfigDto dto) {
		final UserConfig userConfig = new UserConfig();
		userConfig.setAdvancedView(dto.getAdvancedView());
		userConfig.setAnimationsOn(dto.getAnimationsOn());
		userConfig.setCompatibilityMode(dto.getCompatibilityMode());
		userConfig.setDistinctionColor(dto.getDistinctionColor());
		userConfig.setDocumentationView(dto.getDocumentationView());
		userConfig.setExportJs(dto.getExportJs());
		userConfig.setHoverColor(dto.getHoverColor());
		userConfig.setShowDeprecatedComponents(dto.getShowDeprecatedComponents());
		userConfig.setShowTooltips(dto.getShowTooltips());
		userConfig.setUserId(userId);
		return userConfig;
	}

}
