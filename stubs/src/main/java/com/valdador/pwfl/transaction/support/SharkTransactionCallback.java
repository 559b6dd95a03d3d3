// Stands in for the workflow server's work run in an engine transaction.
package com.valdador.pwfl.transaction.support;

import org.enhydra.shark.api.SharkTransaction;
import org.springframework.transaction.TransactionStatus;

public interface SharkTransactionCallback<T> {

	T doInSharkTransaction(SharkTransaction transaction, TransactionStatus status) throws Exception;
}
