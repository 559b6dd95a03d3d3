/*
 * Spring component that maps an OldUserConfig onto a new UserConfigDto. Boolean view and export
 * flags are reduced to plain true or false, and both colour fields go through resolveColor, so
 * blank values get one shared default.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.userconfig.builder;

import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;
import com.valdador.plugin.pwemigrationtool.model.userconfig.OldUserConfig;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class UserConfigDtoBuilderImpl implements UserConfigDtoBuilder {

	/**
	 * Shared fallback for both the distinction and hover colours.
	 */
	private static final String DEFAULT_COLOR = "#f99b0c";

	@Override
	public UserConfigDto build(OldUserConfig userConfiguration) {
		UserConfigDto userConfig = new UserConfigDto();

		// isTrue treats null as false, so any unset flag in old data turns off the matching
		// option.
		userConfig.setAdvancedView(BooleanUtils.isTrue(userConfiguration.getAdvancedView()));
		userConfig.setAnimationsOn(BooleanUtils.isTrue(userConfiguration.getAnimationsOn()));
		userConfig.setDistinctionColor(resolveColor(userConfiguration.getDistinctionColor()));
		userConfig.setDocumentationView(BooleanUtils.isTrue(userConfiguration.getDocumentationView()));
		userConfig.setExportJs(BooleanUtils.isTrue(userConfiguration.getExportJs()));
		// The hover colour falls back to the same default as the distinction colour.
		userConfig.setHoverColor(resolveColor(userConfiguration.getHoverColor()));
		userConfig.setShowTooltips(BooleanUtils.isTrue(userConfiguration.getShowTooltips()));

		return userConfig;
	}

	/**
	 * A colour with any non-whitespace character is kept as is; null, empty or whitespace-only
	 * input returns DEFAULT_COLOR.
	 */
	private String resolveColor(String color) {
		if (StringUtils.isNotBlank(color)) {
			return color;
		}
		return DEFAULT_COLOR;
	}
}
