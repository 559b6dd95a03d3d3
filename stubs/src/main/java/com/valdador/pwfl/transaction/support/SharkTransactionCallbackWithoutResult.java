// Stands in for the workflow server's engine transaction work without a result.
package com.valdador.pwfl.transaction.support;

import org.enhydra.shark.api.SharkTransaction;
import org.springframework.transaction.TransactionStatus;

public abstract class SharkTransactionCallbackWithoutResult implements SharkTransactionCallback<Object> {

	@Override
	public final Object doInSharkTransaction(SharkTransaction transaction, TransactionStatus status) throws Exception {
		doInSharkTransactionWithoutResult(transaction, status);
		return null;
	}

	protected abstract void doInSharkTransactionWithoutResult(SharkTransaction transaction, TransactionStatus status)
			throws Exception;
}
