/*
 * Builds the PackageLoadDto returned for a package load. Success sets only the loaded flag. A load
 * error clears loaded and refresh and carries the message, optionally with a detailed error whose
 * size markers are shrunk. A refresh result carries the package's internal version.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageLoadDto;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageLoadDtoBuilderImpl implements PackageLoadDtoBuilder {

    private static final String DETAILED_ERROR_TEXT_SIZE = "size=2";

    @Override
    public PackageLoadDto buildSuccess() {
        PackageLoadDto dto = new PackageLoadDto();

        dto.setLoaded(true);

        return dto;
    }

    @Override
    public PackageLoadDto buildForLoadError(String loadError) {
        PackageLoadDto dto = new PackageLoadDto();

        dto.setLoaded(false);
        dto.setShouldRefresh(false);
        dto.setLoadError(loadError);

        return dto;
    }

    @Override
    public PackageLoadDto buildForLoadError(String loadError, String detailedError) {
        // Reuses the one-argument overload so both error variants share loaded=false,
        // shouldRefresh=false and the message, then adds the formatted detail.
        PackageLoadDto dto = buildForLoadError(loadError);

        dto.setDetailedError(formatDetailedError(detailedError));

        return dto;
    }

    /**
     * Rewrites each "size=6", "size=5" and "size=4" to "size=2", so "size=5 a size=4" becomes
     * "size=2 a size=2", while "size=3" stays as it is. detailedError must not be null, since the
     * String copy constructor throws on null.
     */
    private String formatDetailedError(String detailedError) {
        String formattedDetailedError = new String(detailedError);
        formattedDetailedError = StringUtils.replace(formattedDetailedError, "size=6", DETAILED_ERROR_TEXT_SIZE);
        formattedDetailedError = StringUtils.replace(formattedDetailedError, "size=5", DETAILED_ERROR_TEXT_SIZE);
        formattedDetailedError = StringUtils.replace(formattedDetailedError, "size=4", DETAILED_ERROR_TEXT_SIZE);

        return formattedDetailedError;
    }

    @Override
    public PackageLoadDto buildForRefresh(Package pack) {
        PackageLoadDto dto = new PackageLoadDto();

        // A refresh is reported as not loaded but with shouldRefresh set, and the package's
        // internal version is given as the current version.
        dto.setLoaded(false);
        dto.setShouldRefresh(true);
        dto.setCurrentVersion(pack.getInternalVersion());

        return dto;
    }
}
