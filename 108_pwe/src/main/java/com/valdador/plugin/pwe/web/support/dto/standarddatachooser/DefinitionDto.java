/*
 * Data chooser definition: id, classpath, name and description, via Lombok accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

import lombok.Data;

@Data
public class DefinitionDto {

	private Long id;
	private String classpath;
	private String name;
	private String description;
}
