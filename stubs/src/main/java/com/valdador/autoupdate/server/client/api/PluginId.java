// Stand-in for the workflow server's update server client: the id of a plugin in the store.
package com.valdador.autoupdate.server.client.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public final class PluginId {

    private final String id;

    @JsonCreator
    public PluginId(String id) {
        this.id = id;
    }

    @JsonValue
    public String asString() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
