// Stands in for the workflow server's services of the project-management bridge: transactions of the project-management plugin and its user context.
package com.valdador.plusprojectbridge.service;

import com.valdador.plusprojectbridge.model.PlusProjectContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public interface ServiceProvider {

	PlatformTransactionManager getTransactionManager();

	TransactionTemplate getTransactionTemplate();

	PlusProjectContext getContext();
}
