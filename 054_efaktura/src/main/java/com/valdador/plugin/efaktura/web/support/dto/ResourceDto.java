package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

/**
 * Base of the script and style DTOs: the resource's location relative to the plugin's resources.
 */
@Data
public class ResourceDto {

	private String location;
}
