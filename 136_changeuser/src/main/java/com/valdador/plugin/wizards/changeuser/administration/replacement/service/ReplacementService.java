/*
 * Service contract for Replacement records. It extends the generic editable service with a lookup
 * by process, variable and type, a lookup of all records for one process, and conversion of a
 * record into a display DTO.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.service;

import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.UserInfoType;
import com.valdador.plugin.wizards.changeuser.administration.replacement.dto.ReplacementDto;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface ReplacementService extends EditableService<Replacement, Long>{

    Replacement getReplacement(String processDefId, String variableId, UserInfoType userInfoType);

    ReplacementDto toDto(Replacement replacement);

    List<Replacement> findByProcessDefId(String processDefId);
}
