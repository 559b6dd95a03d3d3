/*
 * Transfer object for a task: process, activity and script ids, a context map, the script text,
 * success and error action names, and a screenshot document class id. Lombok generates the
 * constructors and the accessors.
 */
package com.valdador.plugin.rpa.tasks.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
public class TaskDto {
    @Getter
    private String processId;

    @Getter
    private String activityId;

    @Getter
    private String scriptId;

    @Getter
    private Map<String, Object> contextMap;

    @Getter
    private String script;

    @Getter
    private String successActionName;

    @Getter
    private String errorActionName;

    @Getter
    private String screenshotDocClassId;
}
