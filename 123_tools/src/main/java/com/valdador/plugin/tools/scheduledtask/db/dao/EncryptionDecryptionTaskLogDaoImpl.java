/*
 * Spring repository bean that supplies the log DAO contract entirely through its generic base
 * class, adding no queries or operations of its own.
 */
package com.valdador.plugin.tools.scheduledtask.db.dao;

import com.valdador.plugin.tools.scheduledtask.db.entity.EncryptionDecryptionTaskLog;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class EncryptionDecryptionTaskLogDaoImpl extends HibernateEditableDao<EncryptionDecryptionTaskLog, Long> implements EncryptionDecryptionTaskLogDao {
}
