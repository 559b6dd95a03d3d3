/*
 * Carries the administration language setting as text, with Lombok accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration;

import lombok.Data;

@Data
public class PweAdministrationConfigurationDto {

	private String language;
}
