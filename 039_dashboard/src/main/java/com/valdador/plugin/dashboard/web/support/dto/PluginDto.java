/*
 * Copies a plugin's key and name, plus the description and author from its descriptor's details,
 * into an object exposing getters only. create is the only place the fields are assigned.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.config.PluginDescriptor;

import org.springframework.util.Assert;

public class PluginDto {

    private String key;
    private String name;
    private String description;
    private String author;

    /**
     *
     * @param plugin plugin, must not be null
     * @return new PluginDto
     */
    public static PluginDto create(Plugin plugin) {
        Assert.notNull(plugin, "Plugin must not be null");
        // Only the plugin itself is checked, so the descriptor and its details must also be
        // non-null for the calls below to succeed.
        PluginDescriptor descriptor = plugin.getPluginDescriptor();
        PluginDto dto = new PluginDto();
        dto.key = plugin.getKey();
        dto.name = plugin.getName();
        dto.description = descriptor.getDetails().getDescription();
        dto.author = descriptor.getDetails().getAuthor();
        return dto;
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

    public String getAuthor() {
        return author;
    }
}
