/*
 * Accumulates processed, skipped and failed counts across import batches and renders them as a
 * one-line result message. A summary starts at zero through the no-arg constructor or from given
 * counts, and both add methods merge further counts into it in place.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.internal;

import java.beans.ConstructorProperties;
import java.text.MessageFormat;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class ImportSummary {

    private int processed;
    private int skipped;
    private int failed;

    @ConstructorProperties({"processed", "skipped", "failed"})
    public ImportSummary(int processed, int skipped, int failed) {
        this.processed = processed;
        this.skipped = skipped;
        this.failed = failed;
    }

    public void add(int processed, int skipped, int failed) {
        this.processed = this.processed + processed;
        this.skipped = this.skipped + skipped;
        this.failed = this.failed + failed;
    }

    public void add(ImportSummary summary) {
        add(summary.processed, summary.skipped, summary.failed);
    }

    /**
     * For example, counts 3, 1 and 0 give "Processed: 3, Skipped: 1, Failed: 0"; MessageFormat may
     * add locale grouping separators to large counts.
     */
    public String toResultMessage() {
        return MessageFormat.format("Processed: {0}, Skipped: {1}, Failed: {2}", processed, skipped, failed);
    }
}
