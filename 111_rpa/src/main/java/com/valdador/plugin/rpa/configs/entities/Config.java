/*
 * Maps one row of the pm_rpa_configs table to a JPA entity keyed by a string id. It holds only
 * string fields with plain getters and setters and has no validation or logic, so any checks on
 * the values belong to the code that reads or writes the entity.
 */
package com.valdador.plugin.rpa.configs.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pm_rpa_configs")
public class Config {

    /**
     * The id has no generated-value strategy, so the caller must set it before the entity is
     * persisted; the column is declared non-null and unique.
     */
    @Id
    @Column(nullable = false, unique = true)
    private String id;

    private String processDefId;
    private String activityDefId;
    private String acceptUserName;
    private String scriptId;
    private String successActionName;
    private String errorActionName;

    public String getId() {
        return id;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public String getActivityDefId() {
        return activityDefId;
    }

    public String getAcceptUserName() {
        return acceptUserName;
    }

    public String getScriptId() {
        return scriptId;
    }

    public String getSuccessActionName() {
        return successActionName;
    }

    public String getErrorActionName() {
        return errorActionName;
    }

    public String getScreenshotDocClassId() {
        return screenshotDocClassId;
    }
    private String screenshotDocClassId;

    public void setId(String id) {
        this.id = id;
    }

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public void setActivityDefId(String activityDefId) {
        this.activityDefId = activityDefId;
    }

    public void setAcceptUserName(String acceptUserName) {
        this.acceptUserName = acceptUserName;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public void setSuccessActionName(String successActionName) {
        this.successActionName = successActionName;
    }

    public void setErrorActionName(String errorActionName) {
        this.errorActionName = errorActionName;
    }

    public void setScreenshotDocClassId(String screenshotDocClassId) {
        this.screenshotDocClassId = screenshotDocClassId;
    }



}
