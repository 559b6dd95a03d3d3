/*
 * Builds name/value DTOs from a gadget's properties for configuration transfer. Each value is
 * rewritten through the plugin's property mappings where one applies. Otherwise the value's own
 * string form is used. Properties whose value is null produce no DTO at all.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationTransferSupportService;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationDtoDashboardGadgetPropertyConverter {
	
	private static final Logger log = LoggerFactory.getLogger(ConfigurationDtoDashboardGadgetPropertyConverter.class);
	@Autowired
	private PluginConfigurationTransferSupportService pluginConfigurationTransferSupportService;

	public List<ConfigurationDtoDashboardGadgetProperty> convertToDto(String pluginId, String gadgetKey, Collection<Property<?>> properties) {
		// The plugin's mappings are fetched once per call and then reused for every property of
		// the gadget.
		final List<PluginConfigurationPropertiesMapping> propertiesMapping = pluginConfigurationTransferSupportService.getMapping(pluginId);
		return properties.stream().map(v -> convertToDto(v, gadgetKey, propertiesMapping))
				.filter(Objects::nonNull).collect(Collectors.toList());
	}

	private ConfigurationDtoDashboardGadgetProperty convertToDto(Property<?> property, String gadgetKey, final List<PluginConfigurationPropertiesMapping> propertiesMapping) {
		String value = preparePropertyValue(property, gadgetKey, propertiesMapping);
		// A null here stands for a property without a value, and the filter in the public method
		// removes it from the result.
		return (value != null)? new ConfigurationDtoDashboardGadgetProperty(property.getName(), value) : null;
	}

	private String preparePropertyValue(Property<?> property, String gadgetKey, List<PluginConfigurationPropertiesMapping> propertiesMapping) {
		if (property.getValue() != null) {
			// Mappings are keyed by gadget key and property name together, so gadget "chart" with
			// property "color" matches the mapping named "chart-color".
			String mappingPropertyName = gadgetKey + "-" + property.getName();
			for (PluginConfigurationPropertiesMapping propertyMapping: propertiesMapping) 
				if (propertyMapping.getPropertyName().equals(mappingPropertyName)) {
					// The first mapping whose name matches decides the result. If it yields no
					// mapped value for this string, the unmapped string is returned instead.
					return propertyMapping.getMappedValue(property.getValue().toString()).orElse(property.getValue().toString());
				}
		}
		// This is reached when no mapping matched or the value is null: the raw string is
		// returned, or null for a missing value.
		return (property.getValue() != null)? property.getValue().toString() : null;
	}
}
