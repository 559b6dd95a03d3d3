/*
 * Carries an error's message and stack trace as text.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class SaveServerErrorForm {

	private String message;
	private String stackTrace;
}
