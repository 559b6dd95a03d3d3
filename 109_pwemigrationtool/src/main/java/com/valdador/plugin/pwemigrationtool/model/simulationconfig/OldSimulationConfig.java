/*
 * JPA entity for one row of the pm_pwe_simulationconfig table, keyed by user id and holding
 * per-user simulation display settings. It has no logic; each column is reached through a plain
 * getter and setter pair.
 */
package com.valdador.plugin.pwemigrationtool.model.simulationconfig;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pm_pwe_simulationconfig")
public class OldSimulationConfig {

    /**
     * Primary key, so there is at most one settings row per user id, up to 128 characters.
     */
    @Id
    @Column(name = "userId", length = 128)
    private String userId;
    /**
     * With no column name given, the column name follows the field name under JPA default naming.
     * The 0.3 initializer holds only for objects built with new; a loaded row replaces it.
     */
    @Column
    private double speed = 0.3;
    /**
     * The flags use boxed Boolean so that a NULL column loads as null rather than false, and
     * callers must handle that null.
     */
    @Column(name = "showForms")
    private Boolean showForms;
    /**
     * Unlike the Boolean flags, this primitive int cannot hold a NULL column value.
     */
    @Column(name = "formDisplayTime")
    private int formDisplayTime = 6;
    /**
     * A length of 8 fits a seven-character hex colour such as #f99b0c, with one character to
     * spare.
     */
    @Column(name = "distinctionColor", length = 8)
    private String distinctionColor = "#f99b0c";
    @Column(name = "fitMap")
    private Boolean fitMap;
    @Column(name = "showSummary")
    private Boolean showSummary;
    @Column(name = "animationsOn")
    private Boolean animationsOn;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public Boolean getShowForms() {
        return showForms;
    }

    public void setShowForms(Boolean showForms) {
        this.showForms = showForms;
    }

    public int getFormDisplayTime() {
        return formDisplayTime;
    }

    public void setFormDisplayTime(int formDisplayTime) {
        this.formDisplayTime = formDisplayTime;
    }

    public String getDistinctionColor() {
        return distinctionColor;
    }

    public void setDistinctionColor(String distinctionColor) {
        this.distinctionColor = distinctionColor;
    }

    public Boolean getFitMap() {
        return fitMap;
    }

    public void setFitMap(Boolean fitMap) {
        this.fitMap = fitMap;
    }

    public Boolean getShowSummary() {
        return showSummary;
    }

    public void setShowSummary(Boolean showSummary) {
        this.showSummary = showSummary;
    }

    public Boolean getAnimationsOn() {
        return animationsOn;
    }

    public void setAnimationsOn(Boolean animationsOn) {
        this.animationsOn = animationsOn;
    }
}
