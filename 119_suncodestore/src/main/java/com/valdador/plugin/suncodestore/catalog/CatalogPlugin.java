package com.valdador.plugin.suncodestore.catalog;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.autoupdate.server.client.api.PluginId;
import com.valdador.autoupdate.server.client.api.Product;

import lombok.Value;

/**
 * A product of the store as the catalog shows it: the plugin's key, name and version, and whether
 * it is installed here.
 */
@Value
public class CatalogPlugin {

    @JsonIgnore
    PluginId pluginId;

    String displayName;

    String version;

    State state;

    CatalogPlugin(Product product, State state) {
        this(product.getPluginId(), product.getName(), product.getVersion(), state);
    }

    private CatalogPlugin(PluginId pluginId, String displayName, String version, State state) {
        this.pluginId = pluginId;
        this.displayName = displayName;
        this.version = version;
        this.state = state;
    }

    public String getKey() {
        return pluginId.asString();
    }

    public enum State {
        INSTALLED,
        NOT_INSTALLED
    }
}
