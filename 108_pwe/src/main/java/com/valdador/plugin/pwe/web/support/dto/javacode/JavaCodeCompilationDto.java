package com.valdador.plugin.pwe.web.support.dto.javacode;

import java.util.List;

import lombok.Data;

/**
 * Boxed, so Lombok keeps the is prefix in getIsCorrect and setIsCorrect.
 */
@Data
public class JavaCodeCompilationDto {

	private Boolean isCorrect;
	private List<JavaCodeCompilationErrorDto> errors;
}
