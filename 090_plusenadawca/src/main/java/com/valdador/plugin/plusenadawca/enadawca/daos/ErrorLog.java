/*
 * Spring repository that inherits all its data access from HibernateEditableDao, typed to ErrorLog
 * entities with Long keys.
 */
package com.valdador.plugin.plusenadawca.enadawca.daos;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ErrorLog extends HibernateEditableDao<com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLog, Long> {
}
