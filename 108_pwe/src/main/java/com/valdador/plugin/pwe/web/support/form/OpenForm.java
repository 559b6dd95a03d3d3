/*
 * Lombok-generated accessors hold an uploaded multipart file, a path, and package, version and
 * process ids.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

@Data
public class OpenForm {

	private MultipartFile file;

	private String path;
	
	private String packageId;
	
	private String packageVersion;
	
	private String processDefId;
	
}
