/*
 * Builds package load results in three shapes. A loaded result carries the current version. A
 * failed result carries an error text, optionally marked as a warning or with a reformatted
 * detailed error. A not-loaded result needing refresh also carries the current version. Every
 * error overload starts from the base error builder, so loaded and shouldRefresh are always false
 * for errors.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageLoadDto;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageLoadDtoBuilder {
	
	private static final String DETAILED_ERROR_TEXT_SIZE = "size=2";

	public PackageLoadDto buildSuccess(Package pack) {
		PackageLoadDto dto = new PackageLoadDto();
		dto.setLoaded(true);
		dto.setCurrentVersion(pack.getInternalVersion());
		return dto;
	}

	public PackageLoadDto buildForLoadError(String loadError) {
		PackageLoadDto dto = new PackageLoadDto();
		dto.setLoaded(false);
		dto.setShouldRefresh(false);
		dto.setLoadError(loadError);
		return dto;
	}

	public PackageLoadDto buildForLoadError(String loadError, boolean errorAsWarning) {
		PackageLoadDto dto = buildForLoadError(loadError);
		dto.setErrorAsWarning(errorAsWarning);
		return dto;
	}

	public PackageLoadDto buildForLoadError(String loadError, String detailedError) {
		PackageLoadDto dto = buildForLoadError(loadError);
		dto.setDetailedError(formatDetailedError(detailedError));
		return dto;
	}
	
	/**
	 * Rewrites size=6, size=5 and size=4 to size=2 in that order, so "a size=5 b" becomes "a
	 * size=2 b". Matches are plain substrings, so "size=45" becomes "size=25". A null argument
	 * makes new String throw NullPointerException.
	 */
	private String formatDetailedError(String detailedError) {
		String formattedDetailedError = new String(detailedError);

		formattedDetailedError = StringUtils.replace(formattedDetailedError, "size=6",
				DETAILED_ERROR_TEXT_SIZE);
		
		formattedDetailedError = StringUtils.replace(formattedDetailedError, "size=5",
				DETAILED_ERROR_TEXT_SIZE);
		
		formattedDetailedError = StringUtils.replace(formattedDetailedError, "size=4",
				DETAILED_ERROR_TEXT_SIZE);
		
		return formattedDetailedError;
	}

	public PackageLoadDto buildForRefresh(Package pack) {
		PackageLoadDto dto = new PackageLoadDto();
		dto.setLoaded(false);
		dto.setShouldRefresh(true);
		dto.setCurrentVersion(pack.getInternalVersion());
		return dto;
	}

}
