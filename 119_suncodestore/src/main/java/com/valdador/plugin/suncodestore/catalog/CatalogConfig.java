/*
 * Supplies the update server client that the catalog controller and installer inject.
 */
package com.valdador.plugin.suncodestore.catalog;

import com.valdador.autoupdate.server.client.IdentityProvider;
import com.valdador.autoupdate.server.client.UpdateServerClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import static com.valdador.autoupdate.server.client.UpdateServerClient.create;
import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

@Configuration
public class CatalogConfig {

    @Bean
    @Scope(SCOPE_PROTOTYPE)
    public UpdateServerClient updateServerClient(IdentityProvider identityProvider) {
        return create(identityProvider.get());
    }

}
