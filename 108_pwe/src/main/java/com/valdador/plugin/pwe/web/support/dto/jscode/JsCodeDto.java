/*
 * JavaScript function source with its name, author and availableInSystem flag.
 */
package com.valdador.plugin.pwe.web.support.dto.jscode;

import lombok.Data;

@Data
public class JsCodeDto {

	private String functionName;
	private String sourceCode;
	private String codeAuthor;
	private boolean availableInSystem;
}
