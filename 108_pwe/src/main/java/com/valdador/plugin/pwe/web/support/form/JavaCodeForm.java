/*
 * Carries a Java source request made of a code type, a qualified name, a template id and options.
 * The options arrive as a JSON string and are parsed into a JavaCodeOptionsDto, since no setter
 * takes the DTO directly.
 */
package com.valdador.plugin.pwe.web.support.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeOptionsDto;

import org.apache.commons.lang3.StringUtils;

public class JavaCodeForm {

	private String sourceCodeType;
	private String qualifiedName;
	private JavaCodeOptionsDto options;
	private String templateId;
	
	public String getSourceCodeType() {
		return sourceCodeType;
	}
	
	public void setSourceCodeType(String sourceCodeType) {
		this.sourceCodeType = sourceCodeType;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	public JavaCodeOptionsDto getOptions() {
		return options;
	}

	/**
	 * Gson parses the JSON into the options. A null or blank string leaves the options unchanged,
	 * so getOptions stays null until non-blank JSON is supplied. Malformed JSON makes Gson throw.
	 */
	public void setSourceCodeOptions(String sourceCodeOptions) {
		if(StringUtils.isNotBlank(sourceCodeOptions)) {
			Gson gson = new Gson();
			this.options = gson.fromJson(sourceCodeOptions, new TypeToken<JavaCodeOptionsDto>(){}.getType());
		}
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
}
