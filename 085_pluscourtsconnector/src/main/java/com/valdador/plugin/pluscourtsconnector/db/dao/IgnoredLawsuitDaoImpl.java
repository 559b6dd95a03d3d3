/*
 * Provides ignored-lawsuit data access by inheriting the Hibernate editable DAO, and registers it
 * as a Spring repository.
 */
package com.valdador.plugin.pluscourtsconnector.db.dao;

import com.valdador.plugin.pluscourtsconnector.db.entity.IgnoredLawsuitEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class IgnoredLawsuitDaoImpl extends HibernateEditableDao<IgnoredLawsuitEntity, Long> implements IgnoredLawsuitDao {
}
