/*
 * Carries what a client sends to create a configuration record, including the client-chosen id;
 * the service copies it field by field into a Config.
 */
package com.valdador.plugin.rpa.configs.dto;

import java.beans.ConstructorProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class CreateConfigDto {
    /**
     * Used as the new record's primary key exactly as given.
     */
    private String id;
    private String processDefId;
    private String activityDefId;
    private String acceptUserName;
    private String scriptId;
    private String successActionName;
    private String errorActionName;
    private String screenshotDocClassId;

    /**
     * Maps each argument to a property name so a bean-aware JSON library can bind the request body
     * through this constructor; the names must stay in parameter order.
     */
    @ConstructorProperties({"id", "processDefId", "activityDefId", "acceptUserName", "scriptId", "successActionName",
            "errorActionName", "screenshotDocClassId"})
    public CreateConfigDto(String id, String processDefId, String activityDefId, String acceptUserName, String scriptId,
            String successActionName, String errorActionName, String screenshotDocClassId) {
        this.id = id;
        this.processDefId = processDefId;
        this.activityDefId = activityDefId;
        this.acceptUserName = acceptUserName;
        this.scriptId = scriptId;
        this.successActionName = successActionName;
        this.errorActionName = errorActionName;
        this.screenshotDocClassId = screenshotDocClassId;
    }
}
