/*
 * Holds a package's XPDL and related data, all kept as strings, with Lombok generating the
 * accessors. The attachment directories are the exception: they are stored as a List that can be
 * filled either from a JSON array string or from a ready list.
 */
package com.valdador.plugin.pwe.web.support.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class PackageLoadForm {

	private String packageId;

	private String packageVersion;

	private String fileName;

	private String packageInfo;

	private String xpdl;

	private String formTemplates;

	private String processSpecifications;

	private String formPreviewProcessDataSets;

	private String processGlobalSettings;
	
	private String xpdlTranslations;

	private String javaClasses;

	private String autoJs;

	private String customJs;

	private String moduleStartTime;

	private String openedAutoSavedPath;

	private List<String> attachmentDirectories;

	private String systemXpdlVersion;

	private Boolean skipSystemXpdlVersionValidation;

	public List<String> getAttachmentDirectories() {
		return attachmentDirectories;
	}

	/**
	 * Gson reads a JSON array of strings, so ["a","b"] gives a two-element list. Blank input
	 * leaves the current list as it was.
	 */
	public void setAttachmentDirectories(String attachmentDirectories) {
		if (StringUtils.isNotBlank(attachmentDirectories)) {
			Gson gson = new Gson();
			this.attachmentDirectories = gson.fromJson(attachmentDirectories, new TypeToken<List<String>>() {
			}.getType());
		}
	}
	
	/**
	 * Assigns the given list reference directly, null included.
	 */
	public void setAttachmentDirectories(List<String> attachmentDirectories) {
		this.attachmentDirectories = attachmentDirectories;
	}
	
}
