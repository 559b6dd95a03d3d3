package com.valdador.plugin.pwe.web.support.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Form which carries content of package which should be saved.
 */
@Data
public class SaveForm {

	/**
	 * Name of XPDL file.
	 */
	private String fileName;

	/**
	 * Name of package saved in DB and added with XPDL file.
	 */
	private String packageId;

	/**
	 * Content of XPDL file.
	 */
	private String xpdl;

	/**
	 * Content for all form templates used in package.
	 */
	private String formTemplates;

	/**
	 * Definitions of specification for all process definitions.
	 */
	private String processSpecifications;
	
	private String formPreviewProcessDataSets;

	/**
	 * Data for global settings of all process definitions.
	 */
	private String processGlobalSettings;

	private String xpdlTranslations;
	
	private String moduleStartTime;
	
	private String openedAutoSavedPath;
	
	/**
	 * Set only from a JSON string, so Lombok generates no setter of its own for this name.
	 */
	private List<String> attachmentDirectories;
	
	public List<String> getAttachmentDirectories() {
		return attachmentDirectories;
	}
	
	/**
	 * Parses a JSON array of directory names; blank input leaves the current value unchanged.
	 */
	public void setAttachmentDirectories(String attachmentDirectories) {
		if (StringUtils.isNotBlank(attachmentDirectories)) {
			// The TypeToken keeps the element type, so ["a","b"] becomes a two-item list of
			// strings; malformed JSON throws from Gson.
			this.attachmentDirectories = new Gson().fromJson(attachmentDirectories, new TypeToken<List<String>>(){}.getType());
		}
	}
}
