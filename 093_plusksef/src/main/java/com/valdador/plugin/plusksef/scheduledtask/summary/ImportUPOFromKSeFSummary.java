/*
 * Tallies a UPO import run. The found total is assigned once through its setter, while the
 * processed, accepted and omitted counts grow by one per call, and `buildSummary` reports all
 * four.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;

@Getter
public class ImportUPOFromKSeFSummary {

    private int numberOfDocumentsFound = 0;
    private int processedInvoices = 0;
    private int omitted = 0;
    private int acceptInvoiceProcess = 0;

    public ImportUPOFromKSeFSummary() {
    }

    /**
     * Increments `processedInvoices`, which is printed as Processed.
     */
    public void increaseProcessedDocuments() {
        processedInvoices++;
    }

    public void increaseAcceptInvoiceProcess() {
        acceptInvoiceProcess++;
    }

    public void increaseOmitted() {
        omitted++;
    }

    /**
     * The found count is printed with the label "Number of processes found".
     */
    public String buildSummary() {
        return String.format("Number of processes found: %d, Processed: %d, Accept: %d, Omitted: %d",
                numberOfDocumentsFound, processedInvoices, acceptInvoiceProcess, omitted);
    }

    public void setNumberOfDocumentsFound(final int numberOfDocumentsFound) {
        this.numberOfDocumentsFound = numberOfDocumentsFound;
    }
}
