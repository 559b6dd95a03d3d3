/*
 * Pairs a process definition id with an activity definition id as a mutable Lombok bean with a
 * builder. Either string may stay null.
 */
package com.valdador.plugin.watermark.configuration.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
public class WatermarkVisibilityTaskDto {

    String processDefId;
    String activityDefId;

}
