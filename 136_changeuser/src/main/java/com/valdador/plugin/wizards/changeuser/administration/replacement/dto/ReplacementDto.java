package com.valdador.plugin.wizards.changeuser.administration.replacement.dto;

import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A replacement as the administration page sends and lists it; the type is the name of a
 * UserInfoType when sent, its label when listed.
 */
@Data
@NoArgsConstructor
public class ReplacementDto {

    private Long id;
    private String processDefId;
    private String processName;
    private String variableId;
    private String variableName;
    private String type;

    public static ReplacementDto from(Replacement replacement) {
        ReplacementDto dto = new ReplacementDto();
        dto.setId(replacement.getId());
        dto.setProcessDefId(replacement.getProcessDefId());
        dto.setVariableId(replacement.getVariableId());
        dto.setType(replacement.getType().name());
        return dto;
    }
}
