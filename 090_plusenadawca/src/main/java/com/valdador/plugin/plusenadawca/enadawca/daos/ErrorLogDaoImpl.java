/*
 * Implements ErrorLogDao by inheriting HibernateEditableDao for ErrorLogEntity with Long keys, and
 * registers it as a Spring repository.
 */
package com.valdador.plugin.plusenadawca.enadawca.daos;

import com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLogEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ErrorLogDaoImpl extends HibernateEditableDao<ErrorLogEntity, Long> implements ErrorLogDao {
}
