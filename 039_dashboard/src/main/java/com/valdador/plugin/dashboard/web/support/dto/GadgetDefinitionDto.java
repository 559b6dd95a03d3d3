/*
 * Copies a GadgetDefinition into a flat object for the web layer. Link-valued fields are reduced
 * to their path strings, and the plugin is converted through PluginDto.create. Everything happens
 * in the static create method, and the getters only read the result.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.framework.web.support.WebLink;

import org.springframework.util.Assert;

public class GadgetDefinitionDto {

	private String key;
	private String name;
	private String description;
	private String url;
	private String thumbnail;
	private String thumbnailIcon;
	private boolean borderHidden;
	private PluginDto plugin;

	public static GadgetDefinitionDto create(GadgetDefinition definition) {
		Assert.notNull(definition, "Gadget definition must not be null");
		GadgetDefinitionDto dto = new GadgetDefinitionDto();
		dto.name = definition.getName();
		dto.key = definition.getKey();
		dto.description = definition.getDescription();
		// The url and thumbnail values are WebLink objects in the definition, but they are exposed
		// here only as path strings. A missing link becomes a null string instead of causing a
		// failure.
		dto.url = getPath(definition.getUrl());
		dto.thumbnail = getPath(definition.getThumbnail());
		// The thumbnail icon is copied as it is, unlike thumbnail, which goes through getPath.
		dto.thumbnailIcon = definition.getThumbnailIcon();
		dto.borderHidden = definition.isBorderHidden();
		dto.plugin = PluginDto.create(definition.getPlugin());
		return dto;
	}

	/**
	 * Returns the path of the link, or null when there is no link, so that optional resources can
	 * be copied without a null check at each call.
	 */
	private static String getPath(WebLink resource) {
		if (resource != null) {
			return resource.getPath();
		}
		return null;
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

	public String getThumbnailIcon() {
		return thumbnailIcon;
	}

	public boolean isBorderHidden() {
		return borderHidden;
	}

	public PluginDto getPlugin() {
		return plugin;
	}
}
