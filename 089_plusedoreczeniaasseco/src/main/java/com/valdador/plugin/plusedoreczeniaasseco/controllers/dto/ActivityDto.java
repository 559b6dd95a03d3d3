package com.valdador.plugin.plusedoreczeniaasseco.controllers.dto;

import lombok.Builder;
import lombok.Getter;

import org.enhydra.shark.xpdl.elements.Activity;

/**
 * There are no setters, so values are set only through the builder, as fromEntity does.
 */
@Getter
@Builder
public class ActivityDto {
    public static ActivityDto fromEntity(Activity activity) {
        return ActivityDto
                .builder()
                .activityName(activity.getName())
                .activityDefinitionId(activity.getId())
                .build();
    }

    private String activityName;
    private String activityDefinitionId;
}
