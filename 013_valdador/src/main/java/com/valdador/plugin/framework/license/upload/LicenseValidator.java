/*
 * Checks an uploaded license against this machine and today's date. At class load it gathers the
 * hardware addresses of every network interface into a lowercase set. The validate method checks
 * the MAC first, then the expiry day, and throws InvalidLicensePropertyException on the first
 * failure. The isValid method turns any such failure into false.
 */
package com.valdador.plugin.framework.license.upload;

import com.valdador.plugin.framework.license.InvalidLicensePropertyException;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.time.LocalDate;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseValidator {

	private static final Logger log = LoggerFactory.getLogger(LicenseValidator.class);
	/**
	 * Filled once at class load, so interfaces that appear later are never seen. After a
	 * SocketException the set may be empty, and then any license naming a MAC fails.
	 */
	private static Set<String> macAddresses = new HashSet<>();

	static {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				String macAddress = getMacAddressAsString(nis.nextElement()).toLowerCase();
				if (StringUtils.isNotBlank(macAddress)) {
					macAddresses.add(macAddress);
				}
			}
		} catch (SocketException e) {
			log.error(e.getMessage(), e);
		}
	}

	private static String getMacAddressAsString(NetworkInterface ni) throws SocketException {
		Formatter formatter = new Formatter();
		byte[] mac = getMacAddress(ni);
		if (mac != null) {
			for (int i = 0; i < mac.length; i++) {
				// Bytes 0x00, 0x1A, 0xAB become 00-1A-AB, because Byte values format as unsigned
				// under %X. Interfaces without a hardware address give an empty string, which is
				// skipped.
				formatter.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
			}
		}
		return formatter.out().toString();
	}

	private static byte[] getMacAddress(NetworkInterface ni) throws SocketException {
		byte[] mac = null;
		if (ni != null) {
			mac = ni.getHardwareAddress();
		}
		return mac;
	}

	public static void validate(UploadingLicenseFile uploadingLicenseFile) {
		validateMacAddress(uploadingLicenseFile.getMacAddress());
		validateExpiredDate(uploadingLicenseFile.getExpiredDate());
	}

	public static boolean isValid(UploadingLicenseFile uploadingLicenseFile) {
		try {
			validate(uploadingLicenseFile);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void validateMacAddress(Optional<String> macAddress) {
		if (!isMacAddressValid(macAddress)) {
			throw new InvalidLicensePropertyException("Mac address is not valid for this machine.");
		}
	}

	public static boolean isMacAddressValid(Optional<String> macAddress) {
		if (!macAddress.isPresent()) {
			// A license without a MAC is valid on any machine, and the comparison ignores case.
			return true;
		}
		return macAddresses.contains(macAddress.get().toLowerCase());

	}

	private static void validateExpiredDate(Optional<LocalDate> date) {
		if (isDateExpired(date)) {
			throw new InvalidLicensePropertyException("License has already expired.");
		}
	}

	private static boolean isDateExpired(Optional<LocalDate> date) {
		if (!date.isPresent()) {
			// No expiry means the license never expires, and the expiry day itself still passes.
			return false;
		} else {
			return date.get().isBefore(LocalDate.now());
		}
	}

}
