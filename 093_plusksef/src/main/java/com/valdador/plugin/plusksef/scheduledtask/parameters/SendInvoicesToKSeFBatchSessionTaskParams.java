/*
 * Bundles settings, logger and summary for the batch-session send into a builder-made object whose
 * final fields are exposed only through getters.
 */
package com.valdador.plugin.plusksef.scheduledtask.parameters;

import com.valdador.plugin.plusksef.scheduledtask.summary.SendInvoicesToKSeFBatchSessionSummary;

import lombok.Builder;
import lombok.Getter;

import org.apache.log4j.Logger;

@Getter
@Builder
public class SendInvoicesToKSeFBatchSessionTaskParams {

    private final String configId;

    private final String processDefId;

    private final String activityDefId;

    private final String actionId;

    private final String referenceNumberVariableId;

    private final String invoiceStatusVariableId;

    /**
     * Integer rather than int, so an unset count reads as null.
     */
    private final Integer attemptCount;

    private final Logger logger;

    private final SendInvoicesToKSeFBatchSessionSummary summary;
}
