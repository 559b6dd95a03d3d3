/*
 * Counts document import results like the batch summary but without a package counter. Callers add
 * to the processed, skipped, load and error totals, all starting at zero, and `buildSummary`
 * prints them on one line. Processed documents are the only counter without a one-step overload.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;

@Getter
public class ImportDocumentsFromKSeFSummary {

    private int processedDocuments = 0;
    private int skippedDocuments = 0;
    private int loadDocuments = 0;
    private int errors = 0;

    public ImportDocumentsFromKSeFSummary() {}

    public void increaseProcessedDocuments(int increase) {
        processedDocuments += increase;
    }

    public void increaseSkippedDocuments(int increase) { skippedDocuments += increase; }

    public void increaseSkippedDocuments() { increaseSkippedDocuments(1); }

    public void increaseLoadDocuments(int increase) { loadDocuments += increase; }

    public void increaseLoadDocuments() { increaseLoadDocuments(1); }

    public void increaseErrors(int increase) { errors += increase; }

    public void increaseErrors() {
        increaseErrors(1);
    }

    /**
     * The output is ordered processed, load, skipped, errors, e.g. "Processed: 5, Load: 4,
     * Skipped: 1, Errors: 0".
     */
    public String buildSummary() {
        return String.format("Processed: %d, Load: %d, Skipped: %d, Errors: %d",
                processedDocuments, loadDocuments, skippedDocuments, errors);
    }

}
