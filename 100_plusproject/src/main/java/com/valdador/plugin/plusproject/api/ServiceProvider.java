/*
 * API access point for the transaction manager, a transaction template and the per-thread user
 * context.
 */
package com.valdador.plugin.plusproject.api;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public interface ServiceProvider {

    PlatformTransactionManager getTransactionManager();
    
    TransactionTemplate getTransactionTemplate();
    
    PlusProjectContext getContext();
}
