/*
 * Hibernate-backed implementation for LatarniaDisplayedMessageEntity; it inherits all behaviour
 * from HibernateEditableDao and is registered as a Spring repository bean.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.LatarniaDisplayedMessageEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class LatarniaDisplayedMessageDaoImpl extends HibernateEditableDao<LatarniaDisplayedMessageEntity, Long> implements LatarniaDisplayedMessageDao {

}
