// Stands in for the workflow server's template that runs work in an engine transaction.
package com.valdador.pwfl.transaction.support;

import com.valdador.pwfl.transaction.TransactionManagerFactory;

import org.springframework.transaction.support.TransactionTemplate;

public class SharkTransactionTemplate extends TransactionTemplate {

	public SharkTransactionTemplate() {
		super(TransactionManagerFactory.getSharkTransactionManager());
	}

	/** The callback's result, run in an engine transaction; a checked exception it throws comes back wrapped. */
	public <T> T execute(SharkTransactionCallback<T> callback) {
		return execute(status -> {
			try {
				return callback.doInSharkTransaction(TransactionManagerFactory.getSharkTransactionManager().getSharkTransaction(), status);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
