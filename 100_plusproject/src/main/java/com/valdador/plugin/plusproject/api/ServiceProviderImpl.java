/*
 * Gives API callers the autowired transaction manager and the PlusProjectContext bean, plus
 * transaction templates bound to that manager.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.framework.service.Provides;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@Provides(ServiceProvider.class)
public class ServiceProviderImpl implements ServiceProvider {

    @Autowired
    private PlatformTransactionManager transactionManager;
    
    @Autowired
    private PlusProjectContext ctx;
    
    @Override
    public PlatformTransactionManager getTransactionManager() {
        return transactionManager;
    }
    
    @Override
    public TransactionTemplate getTransactionTemplate() {
        // A new template is built on each call, so propagation, timeout or isolation that one
        // caller sets on it does not reach other callers.
        return new TransactionTemplate(transactionManager);
    }

    @Override
    public PlusProjectContext getContext() {
        return ctx;
    }
}
