/*
 * Carries a process id and an activity id; Lombok generates both constructors, the setters and a
 * getter per field.
 */
package com.valdador.plugin.rpa.tasks.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
public class FinishProcessingDto {
    @Getter
    private String processId;

    @Getter
    private String activityId;
}
