/*
 * Holds the results of one outage-check run. Lombok getters and setters expose every field, only
 * `errors` has an incrementer, and `buildSummary` prints all four values.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NotifyKSeFOutageFromLatarniaSummary {

    /**
     * The fields have no initialiser, so they start at zero, Java's default for int.
     */
    private int statusFetched;
    private int messagesDisplayed;
    private int messagesSkippedAlreadyDisplayed;
    private int errors;

    public void increaseErrors() {
        this.errors++;
    }

    public String buildSummary() {
        return String.format("Status fetched: %d. Messages displayed (saved): %d. Already displayed (skipped): %d. Errors: %d.",
                statusFetched, messagesDisplayed, messagesSkippedAlreadyDisplayed, errors);
    }
}
