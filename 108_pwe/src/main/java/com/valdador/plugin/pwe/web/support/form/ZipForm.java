/*
 * Holds the parts of a package zip as strings, with accessors generated by Lombok. The attachment
 * directories arrive as a JSON array string and are parsed into a list.
 */
package com.valdador.plugin.pwe.web.support.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class ZipForm {
	private String fileName;
	private String packageId;
	private String xpdl;
	private String formTemplates;
	private String processSpecifications;
	private String formPreviewProcessDataSets;
	private String processGlobalSettings;
	private String xpdlTranslations;
	private String javaClasses;
	private String customJs;
	private List<String> attachmentDirectories;

	public List<String> getAttachmentDirectories() {
		return attachmentDirectories;
	}

	public void setAttachmentDirectories(String attachmentDirectories) {
		// A null or blank string leaves the list as it was, so it stays null if never set. For
		// example, ["a","b"] becomes a two-item list.
		if (StringUtils.isNotBlank(attachmentDirectories)) {
			this.attachmentDirectories = new Gson().fromJson(attachmentDirectories, new TypeToken<List<String>>() {}.getType());
		}
	}
}
