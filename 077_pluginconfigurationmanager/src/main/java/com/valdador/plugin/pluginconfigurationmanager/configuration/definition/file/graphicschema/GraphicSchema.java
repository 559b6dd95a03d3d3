package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The graphic schema of a plugin's configuration file, sent as its text content.
 */
@Getter
@AllArgsConstructor
public class GraphicSchema {

	private final String content;
}
