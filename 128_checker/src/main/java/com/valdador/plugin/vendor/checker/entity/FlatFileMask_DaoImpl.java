/*
 * Hibernate-backed repository bean implementing the FlatFileMaskEntity DAO through
 * HibernateEditableDao.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class FlatFileMask_DaoImpl extends HibernateEditableDao<FlatFileMaskEntity, Long> implements FlatFileMask_Dao {
}
