/*
 * Hibernate-backed repository bean implementing the FlatFileHashEntity DAO through
 * HibernateEditableDao.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class FlatFileHash_DaoImpl extends HibernateEditableDao<FlatFileHashEntity, Long> implements FlatFileHash_Dao {
}
