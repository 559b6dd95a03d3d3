// Stand-in for the workflow server's update server client: speaks for an installation to the update server whose
// address the system property "autoupdate.server.url" gives.
package com.valdador.autoupdate.server.client;

import com.valdador.autoupdate.server.client.api.Store;

public class UpdateServerClient {

    private final Identity identity;

    private final String url;

    private UpdateServerClient(Identity identity, String url) {
        this.identity = identity;
        this.url = url;
    }

    public static UpdateServerClient create(Identity identity) {
        String url = System.getProperty("autoupdate.server.url");
        if (url == null) {
            throw new IllegalStateException("No update server (autoupdate.server.url)");
        }
        return new UpdateServerClient(identity, url);
    }

    public Store store() {
        return new Store(url, identity);
    }
}
