/*
 * Id and name copied from an XPDL activity, one per entry when the activities of a process are
 * listed.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment.dto;

import lombok.Data;
import org.enhydra.shark.xpdl.elements.Activity;

@Data
public class ActivityDto {

    private String activityDefId;
    private String activityName;

    public ActivityDto(Activity activityItem) {
        this.activityDefId = activityItem.getId();
        this.activityName = activityItem.getName();
    }
}
