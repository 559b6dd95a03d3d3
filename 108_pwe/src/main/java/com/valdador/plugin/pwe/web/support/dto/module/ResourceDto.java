package com.valdador.plugin.pwe.web.support.dto.module;

import lombok.Data;

/**
 * Base of the script and style DTOs: where the resource is.
 */
@Data
public class ResourceDto {

	private String location;
}
