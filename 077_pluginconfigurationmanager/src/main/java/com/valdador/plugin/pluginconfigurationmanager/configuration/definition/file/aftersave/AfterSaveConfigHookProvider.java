/*
 * Single callback with no arguments or result. Its presence on a definition makes
 * supportsAfterSaveConfigHook true.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.aftersave;

public interface AfterSaveConfigHookProvider {
    void afterSaveConfig();
}
