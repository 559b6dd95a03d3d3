/*
 * Declares the editable data-access contract for ErrorLogEntity records keyed by Long identifiers.
 */
package com.valdador.plugin.plusenadawca.enadawca.daos;

import com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLogEntity;
import com.valdador.pwfl.support.EditableDao;

public interface ErrorLogDao extends EditableDao<ErrorLogEntity, Long> {
}
