/*
 * Stateless helper that copies a gadget layout's order, size, horizontal position and collapsed
 * flag into a layout DTO.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.plugin.dashboard.gadget.Layout;

public class ConfigurationDtoGadgetLayoutConverter {
    public ConfigurationDtoGadgetLayout convertToDto(Layout layout) {
    	return new ConfigurationDtoGadgetLayout(
    			layout.getOrder(), layout.getWidth(), layout.getHeight(), layout.getPositionX(), layout.isCollapsed());
    }
}
