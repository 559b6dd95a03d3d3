/*
 * Declares lookups of package info records by package id, returning either all versions of a
 * package or one specific version.
 */
package com.valdador.plugin.pwe.dao.packageinfo;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfo;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PackageInfoDao extends EditableDao<PackageInfo, Long> {

    List<PackageInfo> getForPackage(String packageId);

    PackageInfo getForPackageVersion(String packageId, String packageVersion);

}
