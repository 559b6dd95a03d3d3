/*
 * Defines the three saving-setting mode strings that the parameter classes compare against as
 * literals.
 */
package com.valdador.plugin.administrationtools.autotask.parameters;

public class ParameterSavingSettingsOptions {

    public static final String OVERWRITE_SAVING_SETTINGS = "OVERWRITE";
    public static final String APPEND_SAVING_SETTINGS = "APPEND";
    public static final String IGNORE_SAVING_SETTINGS = "IGNORE";

    private ParameterSavingSettingsOptions() {
        // hidden constructor
    }
}
