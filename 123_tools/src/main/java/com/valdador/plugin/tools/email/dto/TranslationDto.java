/*
 * Holds a name and description; both are final, so neither changes after construction.
 */
package com.valdador.plugin.tools.email.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
@AllArgsConstructor
public class TranslationDto {

    private final String name;
    private final String description;
}
