/*
 * Lombok data holder pairing a process id and activity id with a map of context values, built
 * through a constructor that takes all three.
 */
package com.valdador.plugin.wapro.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ContextProcessInfo {
    private String processId;
    private String activityId;
    private Map<String, Object> context;
}
