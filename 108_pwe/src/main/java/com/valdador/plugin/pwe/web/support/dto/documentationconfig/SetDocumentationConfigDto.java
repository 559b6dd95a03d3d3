/*
 * Carries only a success flag, which is false until set because it is primitive.
 */
package com.valdador.plugin.pwe.web.support.dto.documentationconfig;

import lombok.Data;

@Data
public class SetDocumentationConfigDto {

	private boolean success;
}
