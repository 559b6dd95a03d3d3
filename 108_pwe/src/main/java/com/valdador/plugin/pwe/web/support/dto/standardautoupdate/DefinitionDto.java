/*
 * Definition row with id, task name, type, name, classpath and description.
 */
package com.valdador.plugin.pwe.web.support.dto.standardautoupdate;

import lombok.Data;

@Data
public class DefinitionDto {

	private Long id;
	private String taskName;
	private String type;
	private String name;
	private String classpath;
	private String description;
}
