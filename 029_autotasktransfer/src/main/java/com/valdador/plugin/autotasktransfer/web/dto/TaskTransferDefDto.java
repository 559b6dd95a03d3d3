/*
 * Carries one task-transfer definition as a Lombok data object with accessors, equality, a builder
 * and both constructors, pairing process and activity names and ids with transfer settings.
 */
package com.valdador.plugin.autotasktransfer.web.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskTransferDefDto {

    private Long id;
    private String processName;
    private String activityName;
    private String transfetType;
    /**
     * The no-args constructor keeps these defaults, but the builder leaves them null or zero
     * unless each is set.
     */
    private String transferValue = "";
    private Boolean skipDaysOff = false;
    private Long term = 0l;
    private String processDefId;
    private String activityDefId;
    private String transferTypeEnumName = "USER";
}
