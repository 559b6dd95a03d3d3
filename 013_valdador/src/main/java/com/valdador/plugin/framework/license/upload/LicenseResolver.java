/*
 * Turns raw uploaded license bytes into a parsed UploadingLicenseFile.
 */
package com.valdador.plugin.framework.license.upload;

public interface LicenseResolver {

	UploadingLicenseFile resolve(byte[] license);
}
