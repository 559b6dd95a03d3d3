/*
 * Hibernate repository for OldPackageInfo keyed by the composite OldPackageInfoId. Its findAll
 * returns the inherited getAll result.
 */
package com.valdador.plugin.pwemigrationtool.dao.packageinfo;

import com.valdador.plugin.pwemigrationtool.model.packageinfo.OldPackageInfo;
import com.valdador.plugin.pwemigrationtool.model.packageinfo.OldPackageInfoId;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OldPackageInfoDaoImpl
        extends HibernateEditableDao<OldPackageInfo, OldPackageInfoId>
        implements OldPackageInfoDao {

    @Override
    @Transactional
    public List<OldPackageInfo> findAll() {
        return getAll();
    }
}
