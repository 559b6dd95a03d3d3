/*
 * Lombok data holder pairing a process definition id with an activity definition id.
 */
package com.valdador.plugin.wizards.changedata.dto;

import lombok.Data;

@Data
public class ActivitiesToChange {
    private String processDefId;
    private String activityDefId;
}
