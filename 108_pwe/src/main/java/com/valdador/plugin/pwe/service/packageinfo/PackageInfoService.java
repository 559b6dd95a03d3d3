/*
 * Reads and stores per-version text notes attached to a package, either for all versions at once
 * or for a single version, and offers an insert-or-update setter.
 */
package com.valdador.plugin.pwe.service.packageinfo;

import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;

import java.util.List;

public interface PackageInfoService {
	List<PackageInfoDto> getForPackage(String packageId);
    PackageInfoDto getForPackageVersion(String packageId, String packageVersion);
	boolean set(String userId, String packageId, String packageVersion, String packageInfo);
}
