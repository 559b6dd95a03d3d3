/*
 * Lets an enum constant turn itself into a combobox entry.
 */
package com.valdador.plugin.attachment.configuration.enums;

import com.valdador.plugin.attachment.configuration.dto.ComboboxElementDto;

public interface ElementParam {
    ComboboxElementDto build();
}
