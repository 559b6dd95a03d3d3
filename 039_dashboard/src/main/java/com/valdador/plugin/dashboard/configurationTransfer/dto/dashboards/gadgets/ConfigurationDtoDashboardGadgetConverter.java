/*
 * Turns dashboard gadgets into transfer DTOs sorted by their display label. Each gadget's layout
 * is copied by a new layout converter. Its property values go, with the plugin and gadget keys, to
 * the injected property converter. When any property is left, the property texts are added to the
 * label in parentheses.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.plugin.dashboard.internal.DashboardGadget;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationDtoDashboardGadgetConverter {
	@Autowired
	private ConfigurationDtoDashboardGadgetPropertyConverter configurationDtoDashboardGadgetPropertyConverter;

	public List<ConfigurationDtoDashboardGadget> convertToDto(List<DashboardGadget> gadgets) {
		List<ConfigurationDtoDashboardGadget> list = gadgets.stream()
				.map(this::convertToDto)
				.sorted(Comparator.comparing(v -> v.getMetadata().getDisplayValue()))
				.collect(Collectors.toList());
		return list;
	}

	public ConfigurationDtoDashboardGadget convertToDto(DashboardGadget gadget) {
		ConfigurationDtoGadgetLayout layout = new ConfigurationDtoGadgetLayoutConverter().convertToDto(gadget.getLayout());
		List<ConfigurationDtoDashboardGadgetProperty> properties = configurationDtoDashboardGadgetPropertyConverter.convertToDto(
				gadget.getPlugin().getKey(), gadget.getKey(), gadget.getProperties().values());
		ConfigurationDtoDashboardGadget dto = new ConfigurationDtoDashboardGadget(gadget.getName(), gadget.getKey(), gadget.getPlugin().getKey(), layout, properties);
		// A gadget labelled "Chart" with two kept properties ends up as "Chart (p1, p2)", where p1
		// and p2 are each property's toString joined by a comma and a space. A gadget with no kept
		// properties keeps its plain label.
		if (!dto.getProperties().getList().isEmpty()) {
			dto.getMetadata().setDisplayValue(dto.getMetadata().getDisplayValue() + " ("
					+ dto.getProperties().getList().stream()
						.map(ConfigurationDtoDashboardGadgetProperty::toString)
						.collect(Collectors.joining(", "))+ ")");
		}
		return dto;
	}
}
