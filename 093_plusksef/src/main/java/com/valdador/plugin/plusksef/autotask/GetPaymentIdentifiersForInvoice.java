/*
 * Defines a workflow application that takes one invoice's KSeF reference number, fetches the
 * payment identifiers linked to it, and writes them into one workflow variable and their creation
 * timestamps into another. The framework builds the parameter form from definition and then calls
 * execute. execute checks its input, loads the configuration by id, opens a session from it, and
 * requests one page through PaymentService with the configuration's URL and the session token. It
 * turns that page into two parallel String arrays, and any failure is rethrown as an
 * AcceptanceException.
 */
package com.valdador.plugin.plusksef.autotask;

import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifiersByKSeFNumberResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.PaymentIdentifierType;
import com.valdador.plugin.plusksef.api.v1.service.KSeFServiceApiV1;
import com.valdador.plugin.plusksef.api.v1.service.PaymentService;
import com.valdador.plugin.plusksef.api.v1.service.dto.SessionInfo;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.service.ConfigurationService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@ComponentsFormScript("dist/plusksef/autotask/GetPaymentIdentifiersForInvoice/pwe_dynamic_form.js")
public class GetPaymentIdentifiersForInvoice {

    private static final Logger log = LoggerFactory.getLogger(GetPaymentIdentifiersForInvoice.class);

    /**
     * Prefix for the application id and for every name and description key built in definition;
     * its exact casing is part of each key, so message entries must match it character for
     * character.
     */
    private static final String ID = "plusksef.autotask.getPaymentIdentifiersForInvoice";

    @Autowired
    private PaymentService paymentService;

    @Autowired
    private ConfigurationService configService;

    @Autowired
    private KSeFServiceApiV1 ksEFService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.KSEF)
                .icon(DivanteIcon.MONEY)
                .parameter()
                .id("configId")
                .name(ID + ".param.configId.name")
                .description(ID + ".param.configId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("ksefReferenceNumber")
                .name(ID + ".param.ksefReferenceNumber.name")
                .description(ID + ".param.ksefReferenceNumber.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("pageSize")
                .name(ID + ".param.pageSize.name")
                .description(ID + ".param.pageSize.desc")
                .type(Types.INTEGER)
                .optional()
                .defaultValue(100)
                .create()
                .parameter()
                .id("pageOffset")
                .name(ID + ".param.pageOffset.name")
                .description(ID + ".param.pageOffset.desc")
                .type(Types.INTEGER)
                .optional()
                .defaultValue(0)
                .create()
                .parameter()
                .id("paymentIdentifiersList")
                .name(ID + ".param.paymentIdentifiersList.name")
                .description(ID + ".param.paymentIdentifiersList.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("paymentIdentifiersDates")
                .name(ID + ".param.paymentIdentifiersDates.name")
                .description(ID + ".param.paymentIdentifiersDates.desc")
                .type(Types.VARIABLE)
                .optional()
                .create();
    }

    public void execute(
            @Param String configId,
            @Param String ksefReferenceNumber,
            @Param Integer pageSize,
            @Param Integer pageOffset,
            @Param Variable paymentIdentifiersList,
            @Param Variable paymentIdentifiersDates) throws AcceptanceException {

        // Wrapping every step, including the Spring Assert checks that throw
        // IllegalArgumentException, makes each failure leave as an AcceptanceException with the
        // original message appended.
        try {
            log.info("Getting payment identifiers for invoice: {} from config: {}", ksefReferenceNumber, configId);
            Assert.isTrue(configId != null && !configId.trim().isEmpty(), "Configuration ID is required");
            Assert.isTrue(ksefReferenceNumber != null && !ksefReferenceNumber.trim().isEmpty(), "KSeF reference number is required");
            Assert.isTrue(paymentIdentifiersList != null, "Payment identifiers list variable is required");
            // Both output variables must be supplied, since execute writes to each of them.
            Assert.isTrue(paymentIdentifiersDates != null, "Payment identifiers dates variable is required");

            // Null values fall back to the declared defaults, so a missing pageSize becomes 100
            // and a missing pageOffset becomes 0.
            final int pageSizeValue = pageSize != null ? pageSize : 100;
            final int pageOffsetValue = pageOffset != null ? pageOffset : 0;

            // The range is 10 to 100 inclusive; for example, pageSize 150 fails here and the
            // caller sees "Error retrieving payment identifiers: Page size must be between 10 and
            // 100".
            Assert.isTrue(pageSizeValue >= 10 && pageSizeValue <= 100, "Page size must be between 10 and 100");

            log.info("Retrieving payment identifiers for invoice: {} with page size: {}, offset: {}",
                    ksefReferenceNumber, pageSizeValue, pageOffsetValue);

            // The configuration is loaded first because the session and the request URL are both
            // derived from it.
            KsefImportConfig ksefImportConfig = configService.readConfigurationFromPCM(configId);
            SessionInfo sessionInfo = ksEFService.getSession(ksefImportConfig);

            // Only the single page chosen by size and offset is fetched; the total count below is
            // logged but not returned to the workflow.
            GetPaymentIdentifiersByKSeFNumberResponse response = paymentService.getPaymentIdentifiersForInvoice(
                    ksefImportConfig.getKsefUrl(),
                    sessionInfo.getSessionToken(),
                    ksefReferenceNumber,
                    pageSizeValue,
                    pageOffsetValue);

            List<PaymentIdentifierType> paymentIdentifiers = response.getPaymentIdentifiersList();
            long totalElementsCount = response.getNumberOfElements();

            log.info("Retrieved {} payment identifiers for invoice: {} (total: {})",
                    paymentIdentifiers.size(), ksefReferenceNumber, totalElementsCount);

            // Both arrays are built from the same list in the same order, so index i of the dates
            // array holds the creation time of the identifier at index i; with identifiers A and B
            // the outputs are [A, B] and [createdAt of A, createdAt of B].
            String[] paymentIdentifiersArray = paymentIdentifiers.stream()
                    .map(PaymentIdentifierType::getPaymentIdentifier)
                    .toArray(String[]::new);
            // The cast hands the whole array to the logger as a single argument for the one
            // placeholder.
            log.info("Payment identifiers array: {}", (Object) paymentIdentifiersArray);
            paymentIdentifiersList.setValue(paymentIdentifiersArray);

            String[] paymentIdentifiersDatesArray = paymentIdentifiers.stream()
                    .map(PaymentIdentifierType::getCreatedAt)
                    .toArray(String[]::new);
            log.info("Payment identifiers dates array: {}", (Object) paymentIdentifiersDatesArray);
            // This write comes after paymentIdentifiersList is set, so if building or storing the
            // dates fails, the identifiers variable already holds the new array.
            paymentIdentifiersDates.setValue(paymentIdentifiersDatesArray);

        } catch (Exception e) {
            log.error("Error getting payment identifiers for invoice: {} from config: {}",
                    ksefReferenceNumber, configId, e);
            // Only the message is kept in the rethrown exception; the stack trace goes to the
            // error log call just above.
            throw new AcceptanceException("Error retrieving payment identifiers: " + e.getMessage());
        }
    }
}
