/*
 * Holds a list of parameter strings for JavaScript code, null until set.
 */
package com.valdador.plugin.pwe.web.support.dto.jscode;

import java.util.List;

import lombok.Data;

@Data
public class JsCodeOptionsDto {

	private List<String> parameters;
}
