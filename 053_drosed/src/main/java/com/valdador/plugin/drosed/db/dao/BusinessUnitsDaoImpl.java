/*
 * Provides Hibernate-backed data access for BusinessUnits as a Spring repository, inheriting every
 * operation from HibernateEditableDao.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.BusinessUnits;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class BusinessUnitsDaoImpl extends HibernateEditableDao<BusinessUnits, Long> implements BusinessUnitsDao {

}
