/*
 * JPA entity for one row of the pm_pwe_userconfig table, keyed by user id and holding per-user
 * editor preferences. It carries no behaviour beyond field access through getters and setters. A
 * user may also have a row in the simulation settings table under the same id.
 */
package com.valdador.plugin.pwemigrationtool.model.userconfig;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pm_pwe_userconfig")
public class OldUserConfig {

    /**
     * Primary key of up to 128 characters, which allows one preference row per user.
     */
    @Id
    @Column(name = "userId", length = 128)
    private String userId;
    /**
     * Boxed Boolean flags map a NULL column to null, so a missing value is not the same as false.
     */
    @Column(name = "advancedView")
    private Boolean advancedView;
    @Column(name = "showTooltips")
    private Boolean showTooltips;
    /**
     * This is a separate column from the animationsOn field of the simulation settings entity, so
     * the two values can differ for the same user.
     */
    @Column(name = "animationsOn")
    private Boolean animationsOn;
    @Column(name = "exportJs")
    private Boolean exportJs;
    /**
     * There is no initializer, so a newly constructed object holds 0. As a primitive, this field
     * cannot represent a NULL column.
     */
    @Column(name = "autoSaveUnit")
    private int autoSaveUnit;
    /**
     * Both colour columns start from the same default, and each is limited to eight characters.
     */
    @Column(name = "hoverColor", length = 8)
    private String hoverColor = "#f99b0c";
    @Column(name = "distinctionColor", length = 8)
    private String distinctionColor = "#f99b0c";
    @Column(name = "documentationView")
    private Boolean documentationView;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getAdvancedView() {
        return advancedView;
    }

    public void setAdvancedView(Boolean advancedView) {
        this.advancedView = advancedView;
    }

    public Boolean getShowTooltips() {
        return showTooltips;
    }

    public void setShowTooltips(Boolean showTooltips) {
        this.showTooltips = showTooltips;
    }

    public Boolean getAnimationsOn() {
        return animationsOn;
    }

    public void setAnimationsOn(Boolean animationsOn) {
        this.animationsOn = animationsOn;
    }

    public Boolean getExportJs() {
        return exportJs;
    }

    public void setExportJs(Boolean exportJs) {
        this.exportJs = exportJs;
    }

    public int getAutoSaveUnit() {
        return autoSaveUnit;
    }

    public void setAutoSaveUnit(int autoSaveUnit) {
        this.autoSaveUnit = autoSaveUnit;
    }

    public String getHoverColor() {
        return hoverColor;
    }

    public void setHoverColor(String hoverColor) {
        this.hoverColor = hoverColor;
    }

    public String getDistinctionColor() {
        return distinctionColor;
    }

    public void setDistinctionColor(String distinctionColor) {
        this.distinctionColor = distinctionColor;
    }

    public Boolean getDocumentationView() {
        return documentationView;
    }

    public void setDocumentationView(Boolean documentationView) {
        this.documentationView = documentationView;
    }
}
