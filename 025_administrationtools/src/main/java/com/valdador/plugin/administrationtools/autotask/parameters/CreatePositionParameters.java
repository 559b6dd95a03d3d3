/*
 * Reads the settings for creating a position from workflow Parameters into final fields, looking
 * each one up by key and type. When existingPositionModification is true, the constructor then
 * checks that every saving-settings string holds an allowed mode. Because this check runs during
 * construction, a bad mode makes construction fail with IllegalArgumentException. The modes are
 * compared as string literals equal to the ParameterSavingSettingsOptions constants.
 */
package com.valdador.plugin.administrationtools.autotask.parameters;

import com.valdador.pwfl.component.Parameters;

import org.springframework.util.Assert;

public class CreatePositionParameters {
    private final String name;
    private final String symbol;
    private final String overridingPositionSymbol;
    private final String unitSymbol;

    private final String[] roleSymbols;

    /**
     * Unboxed in the constructor to decide whether the saving settings are validated.
     */
    private final Boolean existingPositionModification;
    /**
     * These three settings are checked only when existingPositionModification is true.
     */
    private final String overridingPositionSymbolSavingSettings;
    private final String unitSymbolSavingSettings;
    private final String roleSymbolsSavingSettings;

    public CreatePositionParameters(Parameters parameters) {
        this.name = parameters.get("name", String.class);
        this.symbol = parameters.get("symbol", String.class);
        this.overridingPositionSymbol = parameters.get("overridingPositionSymbol", String.class);
        this.unitSymbol = parameters.get("unitSymbol", String.class);
        this.roleSymbols = parameters.get("roleSymbols", String[].class);
        this.existingPositionModification = parameters.get("existingPositionModification", Boolean.class);
        this.overridingPositionSymbolSavingSettings = parameters.get("overridingPositionSymbolSavingSettings", String.class);
        this.unitSymbolSavingSettings = parameters.get("unitSymbolSavingSettings", String.class);
        this.roleSymbolsSavingSettings = parameters.get("roleSymbolsSavingSettings", String.class);

        // All fields are assigned before this check, because the validator reads them through the
        // getters.
        if (getExistingPositionModification()) {
            validatePositionParametersSavingSettings();
        }
    }

    /**
     * Overriding position and unit accept only OVERWRITE or IGNORE, while role symbols also accept
     * APPEND. For example, "APPEND" for roleSymbolsSavingSettings passes, but "APPEND" for
     * unitSymbolSavingSettings fails; the first failing assert ends construction.
     */
    private void validatePositionParametersSavingSettings() {
        Assert.isTrue(getOverridingPositionSymbolSavingSettings().equals("OVERWRITE") || getOverridingPositionSymbolSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: firstNameSavingSettings");
        Assert.isTrue(getUnitSymbolSavingSettings().equals("OVERWRITE") || getUnitSymbolSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: lastNameSavingSettings");
        Assert.isTrue(getRoleSymbolsSavingSettings().equals("OVERWRITE") || getRoleSymbolsSavingSettings().equals("APPEND") || getRoleSymbolsSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: positionSymbolsSavingSettings");
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getOverridingPositionSymbol() {
        return overridingPositionSymbol;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    /**
     * Returns the stored array itself, so callers share it with this object.
     */
    public String[] getRoleSymbols() {
        return roleSymbols;
    }

    public Boolean getExistingPositionModification() {
        return existingPositionModification;
    }

    public String getOverridingPositionSymbolSavingSettings() {
        return overridingPositionSymbolSavingSettings;
    }

    public String getUnitSymbolSavingSettings() {
        return unitSymbolSavingSettings;
    }

    public String getRoleSymbolsSavingSettings() {
        return roleSymbolsSavingSettings;
    }
}
