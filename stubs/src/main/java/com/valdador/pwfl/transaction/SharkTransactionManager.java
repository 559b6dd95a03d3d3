// Stands in for the workflow server's engine transaction manager. The engine's state is the in-memory host store, whose changes take effect at once: commit and rollback have nothing to write or undo.
package com.valdador.pwfl.transaction;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;

public class SharkTransactionManager extends AbstractPlatformTransactionManager {

	@Override
	protected Object doGetTransaction() {
		return new Object();
	}

	@Override
	protected void doBegin(Object transaction, TransactionDefinition definition) {
		// the store has no transaction to open
	}

	@Override
	protected void doCommit(DefaultTransactionStatus status) {
		// changes to the store are already in effect
	}

	@Override
	protected void doRollback(DefaultTransactionStatus status) {
		// changes to the store cannot be undone
	}

	/** The engine transaction of the current work. */
	public ExtendedSharkTransaction getSharkTransaction() {
		return new StoreSharkTransaction();
	}
}
