/*
 * Accumulates the counts of one verification run through increment methods and renders them,
 * followed by the collected notes, as one summary line. The counters start at zero and nothing
 * resets them, so one instance covers one run.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import lombok.Getter;

/**
 * Counts of one verification run and the notes (warnings) it logged.
 */
@Getter
public class VerifyKSeFImportCompletenessSummary {

    private int ksefInvoicesListed = 0;
    private int missingInvoices = 0;
    private int notificationsSent = 0;
    private int warningsLogged = 0;
    private int errors = 0;
    private final StringBuilder notes = new StringBuilder();

    public void increaseKsefInvoicesListed(int increase) {
        ksefInvoicesListed += increase;
    }

    public void increaseMissingInvoices(int increase) {
        missingInvoices += increase;
    }

    public void increaseNotificationsSent() {
        notificationsSent++;
    }

    public void increaseWarningsLogged() {
        warningsLogged++;
    }

    public void increaseErrors() {
        errors++;
    }

    public void appendNote(String note) {
        // Each note is prefixed with a space, so notes follow the period that ends the counts;
        // after appendNote("x") the summary ends "Errors: 0. x".
        notes.append(' ').append(note);
    }

    public String buildSummary() {
        return String.format("KSeF invoices listed: %d, Missing: %d, Notifications sent: %d, Warnings: %d, Errors: %d.%s",
                ksefInvoicesListed, missingInvoices, notificationsSent, warningsLogged, errors, notes);
    }
}
