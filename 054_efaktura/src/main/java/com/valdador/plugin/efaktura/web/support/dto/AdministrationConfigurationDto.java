package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

/**
 * Settings handed to the administration page as JSON.
 */
@Data
public class AdministrationConfigurationDto {

	private String language;
}
