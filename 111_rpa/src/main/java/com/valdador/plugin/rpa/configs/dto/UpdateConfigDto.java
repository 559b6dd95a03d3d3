/*
 * Carries the editable fields of a configuration record for an update; it has no id because the
 * request path picks the record, and every field, null or not, replaces the stored value.
 */
package com.valdador.plugin.rpa.configs.dto;

import java.beans.ConstructorProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class UpdateConfigDto {
    private String processDefId;
    private String activityDefId;
    private String acceptUserName;
    private String scriptId;
    private String successActionName;
    private String errorActionName;
    private String screenshotDocClassId;

    /**
     * Names are matched to constructor arguments by position, so this list must follow the
     * parameter order when either one changes.
     */
    @ConstructorProperties({"processDefId", "activityDefId", "acceptUserName", "scriptId", "successActionName",
            "errorActionName", "screenshotDocClassId"})
    public UpdateConfigDto(String processDefId, String activityDefId, String acceptUserName, String scriptId,
            String successActionName, String errorActionName, String screenshotDocClassId) {
        this.processDefId = processDefId;
        this.activityDefId = activityDefId;
        this.acceptUserName = acceptUserName;
        this.scriptId = scriptId;
        this.successActionName = successActionName;
        this.errorActionName = errorActionName;
        this.screenshotDocClassId = screenshotDocClassId;
    }
}
