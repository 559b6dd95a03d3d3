/*
 * Hibernate implementation of MessageDao, registered as a Spring repository bean, with no methods
 * beyond HibernateEditableDao.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.dao;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.MessageEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class MessageDaoImpl extends HibernateEditableDao<MessageEntity, Long> implements MessageDao {
}
