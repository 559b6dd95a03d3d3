/*
 * Assignment as exchanged with the admin screen: the stored ids plus resolved display names, with
 * active false when the process has no activity matching the stored id.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment.dto;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class AssignmentDto {

    private Long id;

    private String processDefId;

    private String processName;

    private String activityDefId;

    private String activityName;

    private String acceptanceButtonId;

    private String acceptanceButtonName;

    private boolean active;

}
