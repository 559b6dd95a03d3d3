/*
 * Decrypts the license bytes, splits the text on a fixed separator and passes the parts to
 * UploadingLicenseFile.of, which requires exactly five.
 */
package com.valdador.plugin.framework.license.upload;

import lombok.SneakyThrows;

public class LicenseResolverImpl implements LicenseResolver {
	private static final String VALUES_SEPARATOR = "#5@;%0&";

	@SneakyThrows
	@Override
	public UploadingLicenseFile resolve(byte[] license) {
		LicenseDecrypter decrypter = new LicenseDecrypter();
		String decrypted = decrypter.decrypt(license);
		return UploadingLicenseFile.of(decrypted.split(VALUES_SEPARATOR));
	}

}
