// Stands in for the workflow server's ActivityInfo: which activity of which process of which package version a form belongs to.
package com.valdador.pwfl.form.util.object;

public class ActivityInfo {

	private String packageId;
	private String packageVersion;
	private String processDefId;
	private String activityDefId;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}
}
