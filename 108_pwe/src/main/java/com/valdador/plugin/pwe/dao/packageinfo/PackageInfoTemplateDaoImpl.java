/*
 * Registers the Hibernate-backed template DAO as a Spring repository; it adds no queries beyond
 * those inherited from HibernateEditableDao.
 */
package com.valdador.plugin.pwe.dao.packageinfo;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfoTemplate;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class PackageInfoTemplateDaoImpl extends HibernateEditableDao<PackageInfoTemplate, Long> implements PackageInfoTemplateDao {

}
