/*
 * Answer for an added attachment: a success flag plus its id, names and description.
 */
package com.valdador.plugin.pwe.web.support.dto.documentation;

import lombok.Data;

@Data
public class AddDocumentationAttachmentDto {

	private boolean success;
	private String id;
	private String name;
	private String fileName;
	private String description;
}
