// Stands in for the workflow server's form of adding a document: the file, its document class, description and index values, and the process (activity) it joins.
package com.talrarex.struts.form;

import com.valdador.pwfl.i18n.MessageHelper;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class StrutsUploadForm extends ActionForm {

	private FormFile theFile;
	private String docclassId;
	private String description;
	private String values;
	private String activityId;
	private String processKey;
	private String asNewVersion;
	private String toClosedActivities;

	/** An empty text when the form can be saved, else what is missing. */
	public String validateForm() {
		if (theFile == null || theFile.getFileName() == null || theFile.getFileName().isEmpty()) {
			return MessageHelper.getMessage("Nie_wybrano_pliku");
		}
		if (theFile.getFileSize() == 0) {
			return MessageHelper.getMessage("Plik_jest_pusty");
		}
		return "";
	}

	public FormFile getTheFile() {
		return theFile;
	}

	public void setTheFile(FormFile theFile) {
		this.theFile = theFile;
	}

	public String getDocclassId() {
		return docclassId;
	}

	public void setDocclassId(String docclassId) {
		this.docclassId = docclassId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The index values, "indexId=value&amp;..." URL-encoded. */
	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getProcessKey() {
		return processKey;
	}

	public void setProcessKey(String processKey) {
		this.processKey = processKey;
	}

	/** "on" to save the file as a new version of a document of the same name. */
	public String getAsNewVersion() {
		return asNewVersion;
	}

	public void setAsNewVersion(String asNewVersion) {
		this.asNewVersion = asNewVersion;
	}

	public String getToClosedActivities() {
		return toClosedActivities;
	}

	public void setToClosedActivities(String toClosedActivities) {
		this.toClosedActivities = toClosedActivities;
	}
}
