/*
 * Provides Hibernate-backed data access for UpdateDateFrom as a Spring repository, inheriting
 * every operation from HibernateEditableDao.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.UpdateDateFrom;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class UpdateDateFromDaoImpl extends HibernateEditableDao<UpdateDateFrom, Long> implements UpdateDateFromDao{
}
