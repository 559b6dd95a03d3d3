/*
 * Service for stored error log entries: it inherits editing operations from EditableService and
 * adds one that records an error from its DTO.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.ErrorLogDto;
import com.valdador.plugin.plusenadawca.enadawca.entities.ErrorLogEntity;
import com.valdador.pwfl.support.EditableService;

public interface ErrorLog extends EditableService<ErrorLogEntity, Long> {


    void add(ErrorLogDto errorLogDto);
}
