/*
 * String keys for template, form template, process definition id and activity definition id; the
 * class cannot be instantiated.
 */
package com.valdador.plugin.pwe.util.constant;

public final class FormTemplateKey {

	public static final String TEMPLATE = "Template";
	public static final String FORM_TEMPLATE = "FormTemplate";
	public static final String PROCESS_DEF_ID = "ProcessDefId";
	public static final String ACTIVITY_DEF_ID = "ActivityDefId";
	
	private FormTemplateKey() {
	}

}
