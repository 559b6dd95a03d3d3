/*
 * Exposes the plugin API service provider through the bridge ServiceProvider interface. The
 * transaction manager and template are returned as is, while the context is wrapped in the bridge
 * model's type.
 */
package com.valdador.plugin.plusprojectbridge.service;

import com.valdador.plugin.plusproject.api.ServiceProvider;
import com.valdador.plugin.plusprojectbridge.ServiceBridge;
import com.valdador.plugin.plusprojectbridge.dto.PlusProjectContextDTO;
import com.valdador.plusprojectbridge.model.PlusProjectContext;

import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class ServiceProviderBridge extends ServiceBridge<ServiceProvider> implements com.valdador.plusprojectbridge.service.ServiceProvider {

    public ServiceProviderBridge() {
        super(ServiceProvider.class);
    }

    @Override
    public PlatformTransactionManager getTransactionManager() {
        return service().getTransactionManager();
    }

    @Override
    public TransactionTemplate getTransactionTemplate() {
        return service().getTransactionTemplate();
    }

    @Override
    public PlusProjectContext getContext() {
        // Each call wraps whatever the core returns in a new PlusProjectContextDTO. Callers get a
        // different wrapper every time, so they should not compare them by identity.
        com.valdador.plugin.plusproject.api.PlusProjectContext context = service().getContext();
        return new PlusProjectContextDTO(context);
    }
}
