/*
 * Callback given the id of a plugin whose configuration file changed.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener;

public interface ConfigurationFileChangeListener {

	void onFileChange(String pluginId);
}
