/*
 * Java source with its qualified name and author, plus an availableInSystem flag.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode;

import lombok.Data;

@Data
public class JavaCodeDto {

	private String qualifiedName;
	private String sourceCode;
	private String codeAuthor;
	private boolean availableInSystem;
}
