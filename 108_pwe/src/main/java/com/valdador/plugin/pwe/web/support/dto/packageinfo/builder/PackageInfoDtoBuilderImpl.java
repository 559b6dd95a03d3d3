/*
 * Converts between the package-info model and its web DTO. build reads the id, version and info
 * value from a model, and extract assembles a new model from the three separate strings.
 */
package com.valdador.plugin.pwe.web.support.dto.packageinfo.builder;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfo;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;

import org.springframework.stereotype.Component;

@Component
public class PackageInfoDtoBuilderImpl implements PackageInfoDtoBuilder {

	@Override
	public PackageInfoDto build(PackageInfo packageInfo) {
		PackageInfoDto packageInfoDto = new PackageInfoDto();
		
		packageInfoDto.setPackageId(packageInfo.getPackageId());
		packageInfoDto.setPackageVersion(packageInfo.getPackageVersion());
		packageInfoDto.setPackageInfo(packageInfo.getPackageInfo());
		
		return packageInfoDto;
	}

	@Override
	public PackageInfo extract(String packageId, String packageVersion, String packageInfoValue) {
		PackageInfo packageInfo = new PackageInfo();
		
		packageInfo.setPackageId(packageId);
		packageInfo.setPackageVersion(packageVersion);
		packageInfo.setPackageInfo(packageInfoValue);
		
		return packageInfo;
	}

}
