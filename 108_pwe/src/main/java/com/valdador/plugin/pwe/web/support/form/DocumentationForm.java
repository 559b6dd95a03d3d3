/*
 * String-only form carrying XPDL content, its translations and package and process ids, with
 * accessors and equality from Lombok @Data.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class DocumentationForm {
	private String xpdl;
	private String processSpecification;
	private String xpdlTranslations;
	private String fileName;
	private String attachmentDirectory;
	private String packageId;
	private String processDefId;
}
