/*
 * Counts the work of a batch-session send run: configs, batches, invoices processed and accepted,
 * and errors, all starting at zero. The invoice and error counters grow by the given count,
 * configs and batches grow by one, and `buildSummary` reports all five.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;
import lombok.Setter;

@Getter
public class SendInvoicesToKSeFBatchSessionSummary {

    /**
     * The config count can be overwritten through this setter or incremented, so a later `set`
     * discards any earlier increments.
     */
    @Setter
    private int numberOfConfigsProcessed = 0;
    private int numberOfBatchesSent = 0;
    private int numberOfInvoicesProcessed = 0;
    private int numberOfInvoicesAccepted = 0;
    private int errors = 0;

    public void increaseConfigsProcessed() {
        numberOfConfigsProcessed++;
    }

    public void increaseBatchesSent() {
        numberOfBatchesSent++;
    }

    public void increaseInvoicesProcessed(int count) {
        numberOfInvoicesProcessed += count;
    }

    public void increaseInvoicesAccepted(int count) {
        numberOfInvoicesAccepted += count;
    }

    public void increaseErrors(int count) {
        errors += count;
    }

    public String buildSummary() {
        return String.format("Configs processed: %d, Batches sent: %d, Invoices processed: %d, Invoices accepted: %d, Errors: %d",
                numberOfConfigsProcessed, numberOfBatchesSent, numberOfInvoicesProcessed, numberOfInvoicesAccepted, errors);
    }
}
