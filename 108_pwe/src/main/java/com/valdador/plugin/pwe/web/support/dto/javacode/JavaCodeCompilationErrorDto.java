/*
 * One compile error: its message, line and column, and start and end positions as longs.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode;

import lombok.Data;

@Data
public class JavaCodeCompilationErrorDto {

	private String message;
	private long lineNumber;
	private long columnNumber;
	private long startPosition;
	private long endPosition;
}
