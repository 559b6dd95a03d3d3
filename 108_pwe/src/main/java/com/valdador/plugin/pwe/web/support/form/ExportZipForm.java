/*
 * Pairs an uploaded multipart file with a package info string, via Lombok @Data.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

@Data
public class ExportZipForm {
	private MultipartFile file;
	private String packageInfo;
}
