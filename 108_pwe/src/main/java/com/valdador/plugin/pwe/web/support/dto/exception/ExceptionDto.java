/*
 * Carries an error message as text, with Lombok-generated accessors and toString.
 */
package com.valdador.plugin.pwe.web.support.dto.exception;

import lombok.Data;

@Data
public class ExceptionDto {

	private String message;
}
