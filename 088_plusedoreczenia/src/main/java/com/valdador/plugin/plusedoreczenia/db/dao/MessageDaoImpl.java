/*
 * Provides the Spring repository bean for message entities, inheriting all persistence operations
 * from the Hibernate editable base.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.MessageEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class MessageDaoImpl extends HibernateEditableDao<MessageEntity, Long> implements MessageDao {
}
