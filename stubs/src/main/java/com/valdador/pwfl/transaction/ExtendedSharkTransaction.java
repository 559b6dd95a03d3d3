// Stands in for the workflow server's engine transaction that also carries properties for the work run at its end.
package com.valdador.pwfl.transaction;

import org.enhydra.shark.api.SharkTransaction;

public interface ExtendedSharkTransaction extends SharkTransaction {

	void addContextProperty(String key, Object value);

	Object getContextProperty(String key);

	/** Work for the end of the transaction; the store's changes are in effect at once, so it runs at once. */
	default void addTransactionSynchronization(Runnable synchronization) {
		synchronization.run();
	}
}
