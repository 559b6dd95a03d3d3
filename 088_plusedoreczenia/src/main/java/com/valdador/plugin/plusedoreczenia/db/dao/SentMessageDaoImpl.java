/*
 * Provides the Spring repository bean for sent-message entities, inheriting all persistence
 * operations from the Hibernate editable base.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.SentMessageEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class SentMessageDaoImpl extends HibernateEditableDao<SentMessageEntity, Long> implements SentMessageDao {
}
