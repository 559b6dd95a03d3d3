/*
 * Runs a caller-supplied action inside a Shark transaction template set to Spring's REQUIRES_NEW
 * propagation, so the action gets its own transaction instead of joining one.
 */
package com.valdador.plugin.administrationtools.support;

import com.valdador.plugin.administrationtools.support.functionalinterface.RunInNewSharkTransaction;
import com.valdador.pwfl.transaction.support.SharkTransactionCallbackWithoutResult;
import com.valdador.pwfl.transaction.support.SharkTransactionTemplate;

import org.enhydra.shark.api.SharkTransaction;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;

public class SharkUtils {

    private SharkUtils() {

    }

    public static void runInNewTransaction(RunInNewSharkTransaction action) {
        try {
            {
                SharkTransactionTemplate transaction = new SharkTransactionTemplate();
                // REQUIRES_NEW asks for a separate transaction, so the action's work commits or
                // rolls back apart from any transaction the caller holds.
                transaction.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
                transaction.execute(new SharkTransactionCallbackWithoutResult() {
                    // The Shark transaction and status passed to the callback are not handed to
                    // the action.
                    public void doInSharkTransactionWithoutResult(SharkTransaction transaction,
                            TransactionStatus status) {
                        action.run();
                    }
                });
            }
        } catch (Throwable ex) {
            // Any failure is rethrown unchanged to the caller.
            throw ex;
        }
    }

}
