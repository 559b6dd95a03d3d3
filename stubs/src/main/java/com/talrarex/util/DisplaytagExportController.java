// Stands in for the workflow server's switches of its table exports: each one a boolean system parameter (off when not set).
package com.talrarex.util;

import com.valdador.pwfl.administration.configuration.SystemProperties;

public class DisplaytagExportController {

	public boolean checkOption(String option) {
		return Boolean.TRUE.equals(SystemProperties.getBoolean(option));
	}
}
