/*
 * Holds the same data as TaskDto except the script text. Lombok-generated equals and hashCode
 * cover all seven fields, so tasks with equal values compare equal in sets and maps.
 */
package com.valdador.plugin.rpa.tasks.entities;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@EqualsAndHashCode
@NoArgsConstructor
@Setter
public class Task {
    @Getter
    private String processId;

    @Getter
    private String activityId;

    /**
     * This map is part of equals and hashCode, so changing its contents changes the task's hash.
     */
    @Getter
    private Map<String, Object> contextMap;

    @Getter
    private String scriptId;

    @Getter
    private String successActionName;

    @Getter
    private String errorActionName;

    @Getter
    private String screenshotDocClassId;
}
