/*
 * Action with no checked exceptions that SharkUtils.runInNewTransaction runs in a new transaction.
 */
package com.valdador.plugin.administrationtools.support.functionalinterface;

@FunctionalInterface
public interface RunInNewSharkTransaction {
    void run();
}
