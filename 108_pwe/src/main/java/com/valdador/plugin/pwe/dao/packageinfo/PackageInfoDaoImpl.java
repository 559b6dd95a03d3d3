/*
 * Queries package info records with Hibernate criteria. Both lookups start from a shared criteria
 * that filters on packageId, and the version lookup narrows it further by packageVersion.
 */
package com.valdador.plugin.pwe.dao.packageinfo;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfo;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PackageInfoDaoImpl extends HibernateEditableDao<PackageInfo, Long> implements PackageInfoDao {

    @Override
    public List<PackageInfo> getForPackage(String packageId) {
        DetachedCriteria criteria = buildPackageCriteria(packageId);
        return findByCriteria(criteria);
    }

    @Override
    public PackageInfo getForPackageVersion(String packageId, String packageVersion) {
        DetachedCriteria criteria = buildPackageCriteria(packageId);
        criteria.add(Restrictions.eq("packageVersion", packageVersion));
        return findOne(criteria);
    }

    /**
     * Returns a fresh criteria on each call, so restrictions a caller adds, such as the version
     * filter, do not carry over into other queries.
     */
    private DetachedCriteria buildPackageCriteria(String packageId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(PackageInfo.class);
        criteria.add(Restrictions.eq("packageId", packageId));
        return criteria;
    }
}
