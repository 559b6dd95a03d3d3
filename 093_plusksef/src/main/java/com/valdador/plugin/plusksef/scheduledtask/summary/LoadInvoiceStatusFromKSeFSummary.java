/*
 * Tallies an invoice-status load run. The found count is assigned through its setter, and the
 * processed, accepted and error counts each grow by one per call before `buildSummary` prints all
 * four on one line.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;

@Getter
public class LoadInvoiceStatusFromKSeFSummary {

    private int numberOfDocumentsFound = 0;
    private int processedInvoices = 0;
    private int errors = 0;
    private int acceptInvoiceProcess = 0;

    public LoadInvoiceStatusFromKSeFSummary() {
    }

    /**
     * Increments `processedInvoices`, the value printed as Processed.
     */
    public void increaseProcessedDocuments() {
        processedInvoices++;
    }

    public void increaseAcceptInvoiceProcess() {
        acceptInvoiceProcess++;
    }

    public void increaseErrors() {
        errors++;
    }

    public String buildSummary() {
        return String.format("Number of processes found: %d, Processed: %d, Accept: %d, Errors: %d",
                numberOfDocumentsFound, processedInvoices, acceptInvoiceProcess, errors);
    }

    public void setNumberOfDocumentsFound(final int numberOfDocumentsFound) {
        this.numberOfDocumentsFound = numberOfDocumentsFound;
    }
}
