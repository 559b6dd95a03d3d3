/*
 * Common contract through which each option enum produces one combo box entry for itself.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;

public interface ElementParam {

    ComboBoxElementDto build();

}
