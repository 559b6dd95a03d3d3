/*
 * Lombok builder and accessors for one change-data task's inputs: target process and activity, new
 * values, comment, skip flag and message.
 */
package com.valdador.plugin.wizards.changedata;

import com.valdador.plugin.framework.Plugin;

import java.util.Map;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class ChangeDataTaskDefinition {
    private Plugin plugin;
    private String processDefId;
    private String processId;
    private String activityDefId;
    private Map<String, Object> data;
    private String comment;
    private boolean toSkip;
    private String message;
}
