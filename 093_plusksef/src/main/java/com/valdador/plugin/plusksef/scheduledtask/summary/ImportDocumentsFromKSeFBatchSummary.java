/*
 * Accumulates the totals of a batch document import. Callers bump the counters as they handle
 * packages and documents, then `buildSummary` turns the totals into one line of text. All counters
 * start at zero and grow by the amounts passed in, and Lombok generates a getter for each field.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;

@Getter
public class ImportDocumentsFromKSeFBatchSummary {

    private int packagesProcessed = 0;
    private int processedDocuments = 0;
    private int skippedDocuments = 0;
    private int loadDocuments = 0;
    private int errors = 0;

    public ImportDocumentsFromKSeFBatchSummary() {}

    public void increasePackagesProcessed() {
        packagesProcessed++;
    }

    public void increaseProcessedDocuments(int increase) {
        processedDocuments += increase;
    }

    public void increaseSkippedDocuments(int increase) {
        skippedDocuments += increase;
    }

    /**
     * Each no-argument overload adds exactly one, so `increaseSkippedDocuments()` equals
     * `increaseSkippedDocuments(1)`.
     */
    public void increaseSkippedDocuments() {
        increaseSkippedDocuments(1);
    }

    public void increaseLoadDocuments(int increase) {
        loadDocuments += increase;
    }

    public void increaseLoadDocuments() {
        increaseLoadDocuments(1);
    }

    public void increaseErrors(int increase) {
        errors += increase;
    }

    public void increaseErrors() {
        increaseErrors(1);
    }

    /**
     * The text lists Load before Skipped, unlike the field order, e.g. "Packages: 2, Processed:
     * 10, Load: 8, Skipped: 1, Errors: 1".
     */
    public String buildSummary() {
        return String.format("Packages: %d, Processed: %d, Load: %d, Skipped: %d, Errors: %d",
                packagesProcessed, processedDocuments, loadDocuments, skippedDocuments, errors);
    }

}
