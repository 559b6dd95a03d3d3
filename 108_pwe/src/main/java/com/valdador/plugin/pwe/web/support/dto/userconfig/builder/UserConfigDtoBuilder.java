/*
 * Converts between the stored UserConfig model and the UserConfigDto used by the web layer, in
 * both directions. build(UserConfig) fills every DTO field: null flags become false, and a missing
 * color, grid size, compatibility mode or translation language becomes the class default. build()
 * makes a DTO from the defaults alone, with no model input. extract copies DTO values back onto a
 * new UserConfig tagged with the given user id and applies no defaults, and the class keeps no
 * mutable state between calls.
 */
package com.valdador.plugin.pwe.web.support.dto.userconfig.builder;

import com.valdador.plugin.pwe.model.userconfig.UserConfig;
import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class UserConfigDtoBuilder {

	/**
	 * These defaults apply both when a stored value is missing and in build(), and one color
	 * constant serves all four color fields.
	 */
	private static final String DEFAULT_COLOR = "#f99b0c";
	private static final Integer DEFAULT_COMPATIBILITY_MODE = 2;
	private static final Integer DEFAULT_GRID_SIZE = 10;
	private static final String DEFAULT_XPDL_TRANSLATION_LANGUAGE = "none";

	public UserConfigDto build(UserConfig userConfig) {
		UserConfigDto dto = new UserConfigDto();
		// BooleanUtils.isTrue maps null to false, so an unset flag reads as off; a null userConfig
		// throws NullPointerException here.
		dto.setAdvancedView(BooleanUtils.isTrue(userConfig.getAdvancedView()));
		dto.setAnimationsOn(BooleanUtils.isTrue(userConfig.getAnimationsOn()));
		dto.setCompatibilityMode(resolveCompatibilityMode(userConfig.getCompatibilityMode()));
		dto.setDistinctionColor(resolveColor(userConfig.getDistinctionColor()));
		dto.setDocumentationView(BooleanUtils.isTrue(userConfig.getDocumentationView()));
		dto.setExperimentalView(BooleanUtils.isTrue(userConfig.getExperimentalView()));
		dto.setExportJs(BooleanUtils.isTrue(userConfig.getExportJs()));
		dto.setExportJavaCode(BooleanUtils.isTrue(userConfig.getExportJavaCode()));
		dto.setHoverColor(resolveColor(userConfig.getHoverColor()));
		dto.setIncomingTransitionColor(resolveColor(userConfig.getIncomingTransitionColor()));
		dto.setOutgoingTransitionColor(resolveColor(userConfig.getOutgoingTransitionColor()));
		dto.setShowDeprecatedComponents(BooleanUtils.isTrue(userConfig.getShowDeprecatedComponents()));
		dto.setSnapToGrid(BooleanUtils.isTrue(userConfig.getSnapToGrid()));
		dto.setShowGrid(BooleanUtils.isTrue(userConfig.getShowGrid()));
		dto.setGridSize(resolveGridSize(userConfig.getGridSize()));
		// A stored null gives false here, unlike build(), which sets showTooltips to true.
		dto.setShowTooltips(BooleanUtils.isTrue(userConfig.getShowTooltips()));
		dto.setUseExternalClipboard(BooleanUtils.isTrue(userConfig.getUseExternalClipboard()));
		dto.setXpdlTranslationLanguage(resolveXpdlTranslationLanguage(userConfig.getXpdlTranslationLanguage()));
		return dto;
	}

	/**
	 * isNotBlank rejects null, empty and whitespace-only text, so resolveColor("  ") returns
	 * DEFAULT_COLOR while "#000000" passes through unchanged.
	 */
	private String resolveColor(String color) {
		if (StringUtils.isNotBlank(color)) {
			return color;
		}
		return DEFAULT_COLOR;
	}

	/**
	 * Only null is replaced, so a stored 0 or a negative value is returned as is; resolveGridSize
	 * follows the same rule.
	 */
	private Integer resolveCompatibilityMode(Integer compatibilityMode) {
		if (compatibilityMode != null) {
			return compatibilityMode;
		}
		return DEFAULT_COMPATIBILITY_MODE;
	}

	private Integer resolveGridSize(Integer gridSize) {
		if (gridSize != null) {
			return gridSize;
		}
		return DEFAULT_GRID_SIZE;
	}
	
	private String resolveXpdlTranslationLanguage(String xpdlTranslationLanguage) {
		if (StringUtils.isNotBlank(xpdlTranslationLanguage)) {
			return xpdlTranslationLanguage;
		}
		return DEFAULT_XPDL_TRANSLATION_LANGUAGE;
	}

	/**
	 * Sets only the compatibility mode, colors, translation language and showTooltips; gridSize
	 * and the other flags stay as the DTO initializes them.
	 */
	public UserConfigDto build() {
		UserConfigDto dto = new UserConfigDto();
		dto.setCompatibilityMode(DEFAULT_COMPATIBILITY_MODE);
		dto.setDistinctionColor(DEFAULT_COLOR);
		dto.setHoverColor(DEFAULT_COLOR);
		dto.setIncomingTransitionColor(DEFAULT_COLOR);
		dto.setOutgoingTransitionColor(DEFAULT_COLOR);
		dto.setShowTooltips(true);
		dto.setXpdlTranslationLanguage(DEFAULT_XPDL_TRANSLATION_LANGUAGE);
		return dto;
	}

	/**
	 * Copies values straight across, nulls included, with no defaulting or validation; the user id
	 * comes from the argument, not from the DTO.
	 */
	public UserConfig extract(String userId, UserConfigDto dto) {
		UserConfig userConfig = new UserConfig();
		userConfig.setAdvancedView(dto.getAdvancedView());
		userConfig.setAnimationsOn(dto.getAnimationsOn());
		userConfig.setCompatibilityMode(dto.getCompatibilityMode());
		userConfig.setDistinctionColor(dto.getDistinctionColor());
		userConfig.setDocumentationView(dto.getDocumentationView());
		userConfig.setExperimentalView(dto.getExperimentalView());
		userConfig.setExportJs(dto.getExportJs());
		userConfig.setExportJavaCode(dto.getExportJavaCode());
		userConfig.setGridSize(dto.getGridSize());
		userConfig.setHoverColor(dto.getHoverColor());
		userConfig.setIncomingTransitionColor(dto.getIncomingTransitionColor());
		userConfig.setOutgoingTransitionColor(dto.getOutgoingTransitionColor());
		userConfig.setShowDeprecatedComponents(dto.getShowDeprecatedComponents());
		userConfig.setShowGrid(dto.getShowGrid());
		userConfig.setShowTooltips(dto.getShowTooltips());
		userConfig.setSnapToGrid(dto.getSnapToGrid());
		userConfig.setUserId(userId);
		userConfig.setXpdlTranslationLanguage(dto.getXpdlTranslationLanguage());
		return userConfig;
	}
}
