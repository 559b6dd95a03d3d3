/*
 * Bundles the configuration sent to the client: language settings, mode flags, and nested
 * simulation and preview settings. Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration;

import java.util.List;

import lombok.Data;

@Data
public class PweConfigurationDto {

	private String language;
	private List<String> supportedLanguages;
	/**
	 * The flags are Boolean wrappers, so they stay null until set rather than defaulting to false.
	 */
	private Boolean editionMode;
	private Boolean currentActivityMapMode;
	private Boolean simulationMode;
	private Boolean processPreviewMode;
	private Boolean aiMode;
	private Boolean canUseDefaultUserConfig;
	private SimulationConfigurationDto simulation;
	private ProcessPreviewConfigurationDto processPreview;
	private String systemType;
	private String version;
}
