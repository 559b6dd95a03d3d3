/*
 * Lombok-generated accessors hold preview data for one activity of a package version, including
 * its XPDL, form template and result.
 */
package com.valdador.plugin.wizards.changedata.dto;

import com.valdador.pwfl.form.util.object.ActivityInfo;

import lombok.Data;

@Data
public class PrevieDataProperties {

	private String packageId;
	private String packageVersion;
	private String processDefId;
	private String activityDefId;
	private String activityName;
	private String xpdl;
	private String formTemplate;
	private Result result;

	/**
	 * Builds a new ActivityInfo from the four identifier fields only; name, XPDL, form template
	 * and result are not copied.
	 */
	public ActivityInfo toActivityInfo() {
		ActivityInfo activityInfo = new ActivityInfo();
		activityInfo.setPackageId(this.packageId);
		activityInfo.setPackageVersion(this.packageVersion);
		activityInfo.setProcessDefId(this.processDefId);
		activityInfo.setActivityDefId(this.activityDefId);
		return activityInfo;
	}
}
