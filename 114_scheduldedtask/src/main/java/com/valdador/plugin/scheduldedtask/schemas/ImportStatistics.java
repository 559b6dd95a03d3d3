/*
 * Accumulates counters for total, successful, skipped and failed rows plus per-row messages, and
 * renders them as a text report. Callers update counters through the increment and add methods
 * while processing, then call generateSummary. totalRows is not derived from the other counters,
 * so incrementTotal must be called for each row on its own.
 */
package com.valdador.plugin.scheduldedtask.schemas;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ImportStatistics {
    @Builder.Default
    private int totalRows = 0;

    @Builder.Default
    private int successfulImports = 0;

    @Builder.Default
    private int skippedRows = 0;

    @Builder.Default
    private int failedImports = 0;

    @Builder.Default
    private List<String> failedFilePaths = new ArrayList<>();

    @Builder.Default
    private List<String> skippedFilePaths = new ArrayList<>();

    /**
     * Stores a 1-based row label: rowNumber 4, path a.pdf and reason missing give "Row 5: a.pdf -
     * missing". It also bumps failedImports, keeping the counter in step with this list.
     */
    public void addFailedFile(String filePath, String reason, long rowNumber) {
        this.failedFilePaths.add(String.format("Row %d: %s - %s", rowNumber + 1, filePath, reason));
        this.failedImports++;
    }

    /**
     * Same 1-based formatting as addFailedFile, but it bumps skippedRows.
     */
    public void addSkippedFile(String filePath, String reason, long rowNumber) {
        this.skippedFilePaths.add(String.format("Row %d: %s - %s", rowNumber + 1, filePath, reason));
        this.skippedRows++;
    }

    public void incrementSuccessful() {
        this.successfulImports++;
    }

    public void incrementTotal() {
        this.totalRows++;
    }

    /**
     * MessageFormat formats the counts with locale grouping, so 1234 may print as "1,234".
     */
    public String generateSummary() {
        StringBuilder summary = new StringBuilder();

        summary.append(MessageFormat.format(
                "Import Summary:\nTotal Rows Processed: {0}\nSuccessfully Imported: {1}\nFailed Imports: {2}\nSkipped Rows: {3}\n",
                totalRows, successfulImports, failedImports, skippedRows));

        // Each detail section appears only when its list is non-empty, so a run with no failures
        // or skips prints just the four count lines.
        if (!failedFilePaths.isEmpty()) {
            summary.append("\nFailed Imports:\n");
            failedFilePaths.forEach(path -> summary.append("- ").append(path).append("\n"));
        }

        if (!skippedFilePaths.isEmpty()) {
            summary.append("\nSkipped Files:\n");
            skippedFilePaths.forEach(path -> summary.append("- ").append(path).append("\n"));
        }

        return summary.toString();
    }

}
