/*
 * Hibernate implementation of SentMessageDao, registered as a Spring repository bean, with no
 * methods beyond HibernateEditableDao.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.dao;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.SentMessageEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class SentMessageDaoImpl extends HibernateEditableDao<SentMessageEntity, Long> implements SentMessageDao {
}
