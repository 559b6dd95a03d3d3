/*
 * Copies each stored package info record into the current PackageInfoService. It reads the package
 * id and version from the old composite key, and the info content from the row itself.
 */
package com.valdador.plugin.pwemigrationtool.service.packageinfo;

import com.valdador.plugin.pwe.service.packageinfo.PackageInfoService;
import com.valdador.plugin.pwe.web.support.util.RestUtils;
import com.valdador.plugin.pwemigrationtool.dao.packageinfo.OldPackageInfoDao;
import com.valdador.plugin.pwemigrationtool.model.packageinfo.OldPackageInfo;
import com.valdador.plugin.pwemigrationtool.model.packageinfo.OldPackageInfoId;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("packageInfoMigrationService")
public class PackageInfoMigrationServiceImpl implements MigrationService {

    @Autowired
    private OldPackageInfoDao oldPackageInfoDao;
    @Autowired
    private PackageInfoService packageInfoService;

    @Override
    public void migrate() {
        List<OldPackageInfo> infos = oldPackageInfoDao.findAll();
        // If the old table has no rows, the list is empty or null and the method returns without
        // saving anything.
        if (CollectionUtils.isNotEmpty(infos)) {
            for (OldPackageInfo info : infos) {
                migrate(info);
            }
        }
    }

    private void migrate(OldPackageInfo info) {
        OldPackageInfoId id = info.getOldPackageInfoId();
        // The user id comes from the current session rather than from the old row, so every record
        // is saved for whoever runs the migration.
        packageInfoService.set(RestUtils.getUserIdFromSession(), id.getPackageId(), id.getPackageVersion(), info.getPackageInfo());
    }
}
