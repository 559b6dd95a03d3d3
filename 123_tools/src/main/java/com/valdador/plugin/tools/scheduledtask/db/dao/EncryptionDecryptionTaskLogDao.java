/*
 * Declares the persistence contract for encryption and decryption task log rows, keyed by Long
 * identifiers.
 */
package com.valdador.plugin.tools.scheduledtask.db.dao;

import com.valdador.plugin.tools.scheduledtask.db.entity.EncryptionDecryptionTaskLog;
import com.valdador.pwfl.support.EditableDao;

public interface EncryptionDecryptionTaskLogDao extends EditableDao<EncryptionDecryptionTaskLog, Long> {
}
