/*
 * Converts a Gadget into a flat object for the web layer. The id, key, layout and available flag
 * are always copied. All other fields are filled only when the gadget reports it is available,
 * which lets a client still place an unavailable gadget by its layout. Properties are turned into
 * a map keyed by property name.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.Layout;
import com.valdador.plugin.dashboard.gadget.Property;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

public class GadgetDto {

	private Long id;
	private String name;
	private String key;
	private String description;
	private String thumbnail;
	private String url;
	private boolean available;
	private Layout layout;
	private String configurationScript;
	private PluginDto plugin;
	private Map<String, PropertyDto> properties;
	private boolean borderHidden;

	public static GadgetDto create(Gadget gadget) {
		Assert.notNull(gadget, "gadget must not be null");
		GadgetDto dto = new GadgetDto();
		dto.id = gadget.getId();
		dto.key = gadget.getKey();
		dto.layout = gadget.getLayout();
		dto.available = gadget.isAvailable();
		// When the gadget is unavailable, name, description, url, plugin, script and properties
		// stay null, and borderHidden stays false. Clients must therefore check available before
		// reading them.
		if (dto.available) {
			dto.name = gadget.getName();
			dto.description = gadget.getDescription();
			dto.thumbnail = gadget.getThumbnail();
			dto.url = gadget.getUrl();
			dto.configurationScript = gadget.getConfigurationScript();
			dto.plugin = PluginDto.create(gadget.getPlugin());
			dto.borderHidden = gadget.isBorderHidden();
			// Keys come from each property's own name, not from the source map's keys. If two
			// properties share a name, the one iterated last replaces the earlier one. The
			// resulting HashMap keeps no particular order.
			dto.properties = new HashMap<>();
			for (Property<?> property : gadget.getProperties().values()) {
				dto.properties.put(property.getName(), PropertyDto.create(property));
			}
		}
		return dto;
	}

	public Long getId() {
		return id;
	}

	public PluginDto getPlugin() {
		return plugin;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public Layout getLayout() {
		return layout;
	}

	public boolean isAvailable() {
		return available;
	}

	public Map<String, PropertyDto> getProperties() {
		return properties;
	}

	public String getConfigurationScript() {
		return configurationScript;
	}

	public boolean isBorderHidden() {
		return borderHidden;
	}
}
