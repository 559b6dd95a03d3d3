/*
 * Request data for a translation export: a file name and the translations as one string.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class ExportTranslationsForm {

	private String fileName;
	private String translations;
}
