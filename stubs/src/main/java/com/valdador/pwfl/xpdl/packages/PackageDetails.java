// Stands in for the workflow server's description of one loaded package version (com.valdador.pwfl.xpdl.packages.PackageDetails).
package com.valdador.pwfl.xpdl.packages;

import java.time.LocalDateTime;

public class PackageDetails {

	private final String packageId;
	private final String packageVersion;
	private final String author;
	private final LocalDateTime uploadTime;

	public PackageDetails(String packageId, String packageVersion, String author, LocalDateTime uploadTime) {
		this.packageId = packageId;
		this.packageVersion = packageVersion;
		this.author = author;
		this.uploadTime = uploadTime;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	/** The author the package's header names ("" when none). */
	public String getAuthor() {
		return author;
	}

	public LocalDateTime getUploadTime() {
		return uploadTime;
	}
}
