/*
 * Upload form that binds the attachment directory, id, name, description and the uploaded
 * multipart file.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

@Data
public class AddDocumentationAttachmentForm {

	private String attachmentDirectory;
	private String id;
	private String name;
	private String description;
	private MultipartFile file;
}
