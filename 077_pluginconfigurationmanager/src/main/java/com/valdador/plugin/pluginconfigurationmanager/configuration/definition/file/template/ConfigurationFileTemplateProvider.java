/*
 * Implemented by a plugin to stream its configuration file template.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template;

import java.io.InputStream;

public interface ConfigurationFileTemplateProvider {

	InputStream readTemplate();
}
