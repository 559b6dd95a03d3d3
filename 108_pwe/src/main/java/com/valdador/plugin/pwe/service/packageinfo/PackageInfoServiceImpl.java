/*
 * Implements the package note service over PackageInfoDao and maps entities to DTOs with
 * PackageInfoDtoBuilder. The class-level @Transactional runs each public method in a Spring
 * transaction, so the read and the write inside set share one.
 */
package com.valdador.plugin.pwe.service.packageinfo;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.packageinfo.PackageInfoDao;
import com.valdador.plugin.pwe.model.packageinfo.PackageInfo;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.builder.PackageInfoDtoBuilder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(PackageInfoService.class)
public class PackageInfoServiceImpl implements PackageInfoService {

	@Autowired
	private PackageInfoDao packageInfoDao;

	@Autowired
	private PackageInfoDtoBuilder packageInfoDtoBuilder;

	@Override
	public List<PackageInfoDto> getForPackage(String packageId) {
		List<PackageInfo> packageInfos = packageInfoDao.getForPackage(packageId);
		return packageInfoDtoBuilder.build(packageInfos);
	}

    /**
     * Returns null, not an empty DTO, when no note exists for the package and version pair.
     */
    @Override
    public PackageInfoDto getForPackageVersion(String packageId, String packageVersion) {
        PackageInfo packageInfo = packageInfoDao.getForPackageVersion(packageId, packageVersion);
        if (packageInfo != null) {
        	return packageInfoDtoBuilder.build(packageInfo);
        }
        return null;
    }

	/**
	 * Acts as an upsert keyed by package id and version. An existing note only gets its text
	 * replaced, and the method reports true. The author is used only when a new note is created,
	 * so updates keep the first author.
	 */
	@Override
	public boolean set(String author, String packageId, String packageVersion, String info) {
		PackageInfo packageInfo = packageInfoDao.getForPackageVersion(packageId, packageVersion);
        if(packageInfo != null) {
			packageInfo.setPackageInfo(info);
			packageInfoDao.update(packageInfo);
			return true;
        }
        packageInfo = packageInfoDtoBuilder.extract(author, packageId, packageVersion, info);
        Long id = (Long)packageInfoDao.save(packageInfo);
        return id != null;
	}

}
