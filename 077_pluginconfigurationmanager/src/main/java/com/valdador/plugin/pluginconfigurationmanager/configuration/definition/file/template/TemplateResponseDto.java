package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The plugin's configuration file template, sent as its text content.
 */
@Getter
@AllArgsConstructor
public class TemplateResponseDto {

	private final String content;
}
