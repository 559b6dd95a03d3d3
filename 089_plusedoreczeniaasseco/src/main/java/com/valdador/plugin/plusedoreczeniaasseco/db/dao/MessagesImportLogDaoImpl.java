/*
 * Hibernate implementation of MessagesImportLogDao, registered as a Spring repository bean, with
 * no methods beyond HibernateEditableDao.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.dao;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.MessagesImportLogEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class MessagesImportLogDaoImpl extends HibernateEditableDao<MessagesImportLogEntity, Long> implements MessagesImportLogDao {
}
