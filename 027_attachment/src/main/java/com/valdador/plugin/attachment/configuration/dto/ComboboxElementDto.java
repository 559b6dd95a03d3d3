/*
 * Carries one combobox entry's display name and value, built through Lombok.
 */
package com.valdador.plugin.attachment.configuration.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ComboboxElementDto {
    private String name;
    private String value;
}
