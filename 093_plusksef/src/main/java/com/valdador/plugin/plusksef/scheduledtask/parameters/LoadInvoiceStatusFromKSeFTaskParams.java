/*
 * Groups the configuration and per-run state for loading invoice status into one immutable object,
 * created with the Lombok builder and read by getters; fields left unset stay null.
 */
package com.valdador.plugin.plusksef.scheduledtask.parameters;

import com.valdador.plugin.plusksef.scheduledtask.summary.LoadInvoiceStatusFromKSeFSummary;
import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;

import org.apache.log4j.Logger;

@Getter
@Builder
public class LoadInvoiceStatusFromKSeFTaskParams {

    private final String configId;

    private final String processDefId;

    private final String activityDefId;

    private final String elementReferenceNumberVariableId;

    private final String actionId;

    private final String invoiceStatusVariableId;

    private final String ksefReferenceNumberVariableId;

    private final String ksefResponseJsonVariableId;

    private final String invoicingModeVariableId;

    /**
     * Boxed Integer, so it is null when the builder never sets it, and unboxing it then throws
     * NullPointerException.
     */
    private final Integer attemptCount;

    private final Logger logger;

    private final List<Activity> activities;

    private final LoadInvoiceStatusFromKSeFSummary summary;

    /**
     * Final fixes only the reference; the set's contents are not frozen.
     */
    private final Set<String> processedActivityIds;
}
