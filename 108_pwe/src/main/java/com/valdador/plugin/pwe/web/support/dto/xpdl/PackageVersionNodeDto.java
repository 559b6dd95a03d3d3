/*
 * Extends the package node DTO with a version string, exposed through a plain getter and setter.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

public class PackageVersionNodeDto extends PackageNodeDto {

	private String packageVersion;

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
}
