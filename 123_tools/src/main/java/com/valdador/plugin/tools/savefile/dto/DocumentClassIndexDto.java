package com.valdador.plugin.tools.savefile.dto;

import lombok.Builder;
import lombok.Getter;

/**
 * An index of a document class: its id, name, description and type name.
 */
@Getter
@Builder
public class DocumentClassIndexDto {
    private Long id;
    private String name;
    private String description;
    private String type;
}
