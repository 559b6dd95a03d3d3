/*
 * Declares the persistence contract for structure log records: clearing every record, storing one
 * built from a LogDto, and reading back the error-status entries together with their count.
 */
package com.valdador.plugin.organization.structure.db.servicies;

import com.valdador.plugin.organization.structure.db.entity.StructureLog;
import com.valdador.plugin.organization.structure.dto.LogDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.support.EditableService;

public interface StructureLogService extends EditableService<StructureLog, Long> {

    void deleteAll();

    void addLog(LogDto logDto);

    CountedResult<LogDto> getErrors();
}
