// Stand-in for the workflow server's update server client: what the store is told about the installation.
package com.valdador.autoupdate.server.client.api;

import java.util.ArrayList;
import java.util.List;

public final class StoreCriteria {

    private StoreCriteria() {
    }

    /**
     * The host's fulfilled requirements and the plugins present, each an id and version.
     */
    public static final class ClientCapabilities {

        private final List<Component> host;

        private final List<Component> plugins;

        private ClientCapabilities(List<Component> host, List<Component> plugins) {
            this.host = host;
            this.plugins = plugins;
        }

        public static Builder builder() {
            return new Builder();
        }

        public List<Component> getHost() {
            return host;
        }

        public List<Component> getPlugins() {
            return plugins;
        }

        public static final class Component {

            private final String id;

            private final String version;

            public Component(String id, String version) {
                this.id = id;
                this.version = version;
            }

            public String getId() {
                return id;
            }

            public String getVersion() {
                return version;
            }
        }

        public static final class Builder {

            private List<Component> host = new ArrayList<>();

            private List<Component> plugins = new ArrayList<>();

            public Builder host(List<Component> host) {
                this.host = host;
                return this;
            }

            public Builder plugins(List<Component> plugins) {
                this.plugins = plugins;
                return this;
            }

            public ClientCapabilities build() {
                return new ClientCapabilities(host, plugins);
            }
        }
    }
}
