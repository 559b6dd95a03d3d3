/*
 * Spring repository bean behind FetchLogDao; it adds no code, so saving and lookups come entirely
 * from HibernateEditableDao.
 */
package com.valdador.plugin.pluscourtsconnector.db.dao;

import com.valdador.plugin.pluscourtsconnector.db.entity.FetchDocumentsLogEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class FetchLogDaoImpl extends HibernateEditableDao<FetchDocumentsLogEntity, Long> implements FetchLogDao {
}
