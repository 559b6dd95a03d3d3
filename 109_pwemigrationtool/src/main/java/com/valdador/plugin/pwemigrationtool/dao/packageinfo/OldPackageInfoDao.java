/*
 * Data access contract for OldPackageInfo rows, whose key is the composite OldPackageInfoId rather
 * than a single string. It adds a bulk read of every row.
 */
package com.valdador.plugin.pwemigrationtool.dao.packageinfo;

import com.valdador.plugin.pwemigrationtool.model.packageinfo.OldPackageInfo;
import com.valdador.plugin.pwemigrationtool.model.packageinfo.OldPackageInfoId;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OldPackageInfoDao extends EditableDao<OldPackageInfo, OldPackageInfoId> {
    List<OldPackageInfo> findAll();
}
