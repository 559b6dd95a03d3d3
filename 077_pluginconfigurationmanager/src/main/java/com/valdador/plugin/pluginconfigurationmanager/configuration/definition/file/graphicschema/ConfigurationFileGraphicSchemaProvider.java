/*
 * Streams a plugin's graphic schema; the per-file variant returns null unless an implementation
 * overrides it.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema;

import java.io.InputStream;

public interface ConfigurationFileGraphicSchemaProvider {

	InputStream readSchema();

	default InputStream readSchemaForFile(String fileName) {
		return null;
	}
}
