/*
 * Pairs a canAddToClasspath flag with a nested compilation result.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode;

import lombok.Data;

@Data
public class JavaCodeValidationDto {

	private boolean canAddToClasspath;
	private JavaCodeCompilationDto compilationResult;
}
