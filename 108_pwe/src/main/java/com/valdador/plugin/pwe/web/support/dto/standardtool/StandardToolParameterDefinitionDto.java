/*
 * One tool parameter's id, description, mode and type, all as text.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool;

import lombok.Data;

@Data
public class StandardToolParameterDefinitionDto {

	private String id;
	private String description;
	private String mode;
	private String type;
}
