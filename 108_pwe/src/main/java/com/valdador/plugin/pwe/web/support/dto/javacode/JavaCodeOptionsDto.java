/*
 * Two string lists, parameters and dcmappings, both null until set.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode;

import java.util.List;

import lombok.Data;

@Data
public class JavaCodeOptionsDto {

	private List<String> parameters;
	private List<String> dcmappings;
}
