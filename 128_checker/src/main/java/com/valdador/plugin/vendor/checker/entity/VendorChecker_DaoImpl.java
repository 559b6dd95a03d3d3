/*
 * Hibernate-backed repository bean implementing the VendorCheckerEntity DAO through
 * HibernateEditableDao.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class VendorChecker_DaoImpl extends HibernateEditableDao<VendorCheckerEntity, Long> implements VendorChecker_Dao {
}
