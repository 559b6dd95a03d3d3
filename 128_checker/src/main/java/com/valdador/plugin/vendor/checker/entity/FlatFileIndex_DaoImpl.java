/*
 * Hibernate-backed repository bean implementing the FlatFileIndexEntity DAO through
 * HibernateEditableDao.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class FlatFileIndex_DaoImpl extends HibernateEditableDao<FlatFileIndexEntity, Long> implements FlatFileIndex_Dao {

}
