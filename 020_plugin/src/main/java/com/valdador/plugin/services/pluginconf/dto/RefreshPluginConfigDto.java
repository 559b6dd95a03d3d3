/*
 * One entry of a refresh file, holding only the plugin id to refresh.
 */
package com.valdador.plugin.services.pluginconf.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RefreshPluginConfigDto {

    private String pluginId;
}
