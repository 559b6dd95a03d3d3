// Stand-in for the workflow server's update server client: a plugin the store offers, named in the asked language.
package com.valdador.autoupdate.server.client.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Product {

    private final PluginId pluginId;

    private final String name;

    private final String version;

    @JsonCreator
    public Product(@JsonProperty("pluginId") PluginId pluginId, @JsonProperty("name") String name,
            @JsonProperty("version") String version) {
        this.pluginId = pluginId;
        this.name = name;
        this.version = version;
    }

    public PluginId getPluginId() {
        return pluginId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
