/*
 * Hibernate-backed repository bean implementing the VendorLogEntity DAO through
 * HibernateEditableDao.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class VendorLog_DaoImpl extends HibernateEditableDao<VendorLogEntity, Long> implements VendorLog_Dao {

}
