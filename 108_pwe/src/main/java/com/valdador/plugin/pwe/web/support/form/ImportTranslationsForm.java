/*
 * Binds the uploaded translations file as a Spring MultipartFile.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

@Data
public class ImportTranslationsForm {

	private MultipartFile file;
}
