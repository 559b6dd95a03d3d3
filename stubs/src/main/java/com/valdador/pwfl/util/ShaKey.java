// Stands in for the workflow server's key of a process id, used in links to its processes.
package com.valdador.pwfl.util;

import org.apache.commons.codec.digest.DigestUtils;

public class ShaKey {

	/** The SHA-1 hex digest of the value. */
	public String get(String value) {
		return DigestUtils.sha1Hex(value);
	}
}
