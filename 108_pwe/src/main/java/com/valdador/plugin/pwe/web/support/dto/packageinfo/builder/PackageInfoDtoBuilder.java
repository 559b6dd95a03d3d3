/*
 * Copies package metadata from PackageInfo models into PackageInfoDto objects, singly or for a
 * whole list. It also assembles a new PackageInfo from four separate strings. The same four fields
 * (author, id, version and info) move unchanged in each direction.
 */
package com.valdador.plugin.pwe.web.support.dto.packageinfo.builder;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfo;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class PackageInfoDtoBuilder {

    public List<PackageInfoDto> build(List<PackageInfo> packageInfos) {
        // There is no null check, so a null list throws NullPointerException. An empty list
        // returns an empty list, and element order is kept.
        return packageInfos.stream()
                .map(this::build)
                .collect(Collectors.toList());
    }

    public PackageInfoDto build(PackageInfo packageInfo) {
        PackageInfoDto packageInfoDto = new PackageInfoDto();
        packageInfoDto.setAuthor(packageInfo.getAuthor());
        packageInfoDto.setPackageId(packageInfo.getPackageId());
        packageInfoDto.setPackageVersion(packageInfo.getPackageVersion());
        packageInfoDto.setPackageInfo(packageInfo.getPackageInfo());
        return packageInfoDto;
    }

    /**
     * The arguments are stored exactly as given, with no validation, so null values pass straight
     * through.
     */
    public PackageInfo extract(String author, String packageId, String packageVersion, String packageInfo) {
        PackageInfo packageInf = new PackageInfo();
        packageInf.setAuthor(author);
        packageInf.setPackageId(packageId);
        packageInf.setPackageVersion(packageVersion);
        packageInf.setPackageInfo(packageInfo);
        return packageInf;
    }
}
