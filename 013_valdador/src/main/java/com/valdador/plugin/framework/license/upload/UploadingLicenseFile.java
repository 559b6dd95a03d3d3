/*
 * Parses the five decrypted license fields into an immutable value, in this order: plugin ids,
 * client name, MAC address, creation time and expiry date. A field equal to "0" means absent. It
 * becomes an empty Optional, or, for plugin ids, the single id all_plugins.
 */
package com.valdador.plugin.framework.license.upload;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import lombok.Builder;
import lombok.Value;

import org.springframework.util.Assert;

/**
 * Wrapper class for data contained in the uploading license file.
 * <p>
 *
 * @see Optional
 */
@Value
@Builder
public class UploadingLicenseFile {

	private final Set<String> pluginsIds;
	private final Optional<String> clientName;
	private final Optional<String> macAddress;
	private final Optional<LocalDateTime> createdDate;
	private final Optional<LocalDate> expiredDate;

	public static final String SKIP_VALUE = "0";

	public boolean isSinglePlugin() {
		return pluginsIds.size() == 1;
	}

	/**
	 * Any license with an expiry date counts as a trial.
	 */
	public boolean isTrialLicense() {
		return expiredDate.isPresent();
	}

	public static UploadingLicenseFile of(String[] parameters) {

		// Spring's Assert throws IllegalArgumentException for any other count.
		Assert.isTrue(parameters.length == 5, "Invalid license data.");

		return UploadingLicenseFile.builder()
				.pluginsIds(resolvePluginsIds(parameters[0]))
				.clientName(stringValue(parameters[1]))
				.macAddress(stringValue(parameters[2]))
				.createdDate(dateTimeValue(parameters[3]))
				.expiredDate(dateValue(parameters[4]))
				.build();
	}

	private static Set<String> resolvePluginsIds(String parameter) {
		if (SKIP_VALUE.equals(parameter)) {
			parameter = "all_plugins";
		}
		// Ids are comma-separated and duplicates collapse, so "a,b,a" gives {a, b}. "0" gives
		// {all_plugins}, which isSinglePlugin reports as single.
		return new HashSet<>(Arrays.asList(parameter.split(",")));
	}

	private static Optional<String> stringValue(String parameter) {
		if (SKIP_VALUE.equals(parameter)) {
			return Optional.empty();
		}
		return Optional.of(parameter);
	}

	private static Optional<LocalDateTime> dateTimeValue(String parameter) {
		if (SKIP_VALUE.equals(parameter)) {
			return Optional.empty();
		}
		// The text must match yyyy-MM-dd HH:mm:ss exactly, otherwise DateTimeParseException
		// propagates out of of.
		return Optional.of(LocalDateTime.parse(parameter, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
	}

	private static Optional<LocalDate> dateValue(String parameter) {
		if (SKIP_VALUE.equals(parameter)) {
			return Optional.empty();
		}
		// A value not in yyyy-MM-dd form likewise throws DateTimeParseException.
		return Optional.of(LocalDate.parse(parameter, DateTimeFormatter.ofPattern("yyyy-MM-dd")));
	}
}
