/*
 * A standard tool's id, name, description, type, icon and agent, with its parameter definitions as
 * a nested list.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool;

import java.util.List;

import lombok.Data;

@Data
public class StandardToolDefinitionDto {

	private String id;
	private String name;
	private String description;
	private String type;
	private String icon;
	private String agent;
	private List<StandardToolParameterDefinitionDto> parameters;
}
