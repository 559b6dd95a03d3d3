/*
 * Lombok-backed result of a package load, holding status flags, short and detailed error text and
 * the current version.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class PackageLoadDto {

	private Boolean loaded;
	private String loadError;
	private String detailedError;
	private Boolean shouldRefresh;
	private String currentVersion;
	private Boolean errorAsWarning;
	
}
