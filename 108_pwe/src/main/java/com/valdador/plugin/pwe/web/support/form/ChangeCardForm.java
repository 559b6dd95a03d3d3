/*
 * Plain string holder; Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class ChangeCardForm {
	/**
	 * The base and compared versions each use three fields: source, value and process version.
	 */
	private String baseVersionSource;
	private String baseVersionValue;
	private String baseVersionProcessVersion;
	private String changeCardSubtitle;
	private String comparedVersionSource;
	private String comparedVersionValue;
	private String comparedVersionProcessVersion;
	private String fileName;
	private String packageId;
	private String processDefId;
	private String xpdl;
	private String xpdlTranslations;
}
