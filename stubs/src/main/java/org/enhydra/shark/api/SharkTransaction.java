// Stands in for the workflow engine's transaction (Enhydra Shark API), the handle engine work runs in.
package org.enhydra.shark.api;

public interface SharkTransaction {

	void commit() throws TransactionException;

	void rollback() throws TransactionException;

	void release(Exception cause);

	/** Releases the transaction after work that did not fail. */
	default void release() {
		release(null);
	}
}
