/*
 * Error-log service with inherited editable operations on Long-keyed ErrorLog entities, plus
 * adding an error DTO.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLog;
import com.valdador.pwfl.support.EditableService;

public interface IErrorLog extends EditableService<ErrorLog, Long> {
    void add(com.valdador.plugin.plusenadawca.enadawca.dtos.ErrorLog error);
}
