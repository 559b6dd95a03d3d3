// Stand-in for the workflow server's update server client: gives the identity of this installation.
package com.valdador.autoupdate.server.client;

public interface IdentityProvider {

    Identity get();
}
