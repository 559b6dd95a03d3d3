package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Content of a configuration file as the client sends it for validation or saving.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ContentDto {

    private String content;
}
