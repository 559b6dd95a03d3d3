package com.valdador.plugin.wizards.changedata.dto;

import lombok.Data;

/**
 * An activity of a process definition that the data can be changed at.
 */
@Data
public class ActivityData {
    private String processId;
    private String activityId;
    private String activityName;
}
