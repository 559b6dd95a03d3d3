// Stand-in for the workflow server's update server client: the installation's identity, one for the server's run.
package com.valdador.autoupdate.server.client;

import java.util.UUID;

public class IdentityProviderImpl implements IdentityProvider {

    private final Identity identity = new Identity(UUID.randomUUID().toString());

    @Override
    public Identity get() {
        return identity;
    }
}
