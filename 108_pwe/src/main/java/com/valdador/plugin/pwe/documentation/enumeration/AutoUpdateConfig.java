/*
 * Resolves an auto-update option by exact, case-sensitive name, so "DataSource" gives UNSUPPORTED
 * rather than datasource; null does too.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum AutoUpdateConfig {
    actionsource, datasource, destination, eventType, taskName, buttonName, UNSUPPORTED;

    public static AutoUpdateConfig getByName(String optionName) {
        try {
            return valueOf(optionName);
        } catch (Exception e) {
            return UNSUPPORTED;
        }
    }
}
