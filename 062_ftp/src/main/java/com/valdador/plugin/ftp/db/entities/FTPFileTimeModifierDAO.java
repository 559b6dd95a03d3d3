/*
 * Declares the editable DAO for FTPFileTimeModifier entities keyed by Long ids.
 */
package com.valdador.plugin.ftp.db.entities;

import com.valdador.pwfl.support.EditableDao;

public interface FTPFileTimeModifierDAO extends EditableDao<FTPFileTimeModifier, Long> {
}
