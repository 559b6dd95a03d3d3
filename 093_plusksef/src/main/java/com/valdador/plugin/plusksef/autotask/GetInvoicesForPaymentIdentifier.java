/*
 * Defines a workflow application that looks up the KSeF reference numbers of the invoices tied to
 * one payment identifier and stores them in a workflow variable. The framework reads the parameter
 * list from definition and passes the matching values to execute. execute checks its input, loads
 * a configuration by id and opens a session from it. It then asks PaymentService for one page of
 * results, using the configuration's URL and the session token, and writes the reference numbers
 * out as a String array. Every failure, failed checks included, is rethrown as an
 * AcceptanceException.
 */
package com.valdador.plugin.plusksef.autotask;

import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifierReferenceNumbersResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.KsefReferenceNumberListResponseObject;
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
@ComponentsFormScript("dist/plusksef/autotask/GetInvoicesForPaymentIdentifier/pwe_dynamic_form.js")
public class GetInvoicesForPaymentIdentifier {

    private static final Logger log = LoggerFactory.getLogger(GetInvoicesForPaymentIdentifier.class);

    /**
     * Prefix for the application id and for every name and description key built in definition, so
     * changing it changes the id and all message keys together.
     */
    private static final String ID = "plusksef.autotask.GetInvoicesForPaymentIdentifier";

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
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                .id("configId")
                .name(ID + ".param.configId.name")
                .description(ID + ".param.configId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("paymentIdentifier")
                .name(ID + ".param.paymentIdentifier.name")
                .description(ID + ".param.paymentIdentifier.desc")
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
                .id("invoicesList")
                .name(ID + ".param.invoicesList.name")
                .description(ID + ".param.invoicesList.desc")
                .type(Types.VARIABLE)
                .create();
    }

    public void execute(
            @Param String configId,
            @Param String paymentIdentifier,
            @Param Integer pageSize,
            @Param Integer pageOffset,
            @Param Variable invoicesList) throws AcceptanceException {

        // All steps, including the Spring Assert checks that throw IllegalArgumentException, run
        // inside this try so that any failure reaches the caller as an AcceptanceException
        // carrying the original message.
        try {
            log.info("Getting invoices for payment identifier: {} from config: {}", paymentIdentifier, configId);
            Assert.isTrue(configId != null && !configId.trim().isEmpty(), "Configuration ID is required");
            Assert.isTrue(paymentIdentifier != null && !paymentIdentifier.trim().isEmpty(), "Payment identifier is required");
            Assert.isTrue(invoicesList != null, "Invoices list variable is required");

            // Repeats the declared defaults for when the framework passes null, so a missing
            // pageSize becomes 100 and a missing pageOffset becomes 0.
            final int pageSizeValue = pageSize != null ? pageSize : 100;
            final int pageOffsetValue = pageOffset != null ? pageOffset : 0;

            // The range is 10 to 100 inclusive, so 10 and 100 pass, while 5 fails and the caller
            // sees "Error retrieving invoices: Page size must be between 10 and 100"; pageOffset
            // gets no range check.
            Assert.isTrue(pageSizeValue >= 10 && pageSizeValue <= 100, "Page size must be between 10 and 100");

            log.info("Retrieving invoices for payment identifier: {} with page size: {}, offset: {}",
                    paymentIdentifier, pageSizeValue, pageOffsetValue);

            // The configuration is read first because both the session and the request URL come
            // from it.
            KsefImportConfig ksefImportConfig = configService.readConfigurationFromPCM(configId);
            SessionInfo sessionInfo = ksEFService.getSession(ksefImportConfig);

            // Only the single page selected by pageSizeValue and pageOffsetValue is requested; no
            // further pages are fetched here.
            GetPaymentIdentifierReferenceNumbersResponse response = paymentService.getInvoicesForPaymentIdentifier(
                    ksefImportConfig.getKsefUrl(),
                    sessionInfo.getSessionToken(),
                    paymentIdentifier,
                    pageSizeValue,
                    pageOffsetValue);

            List<KsefReferenceNumberListResponseObject> invoices = response.getKsefReferenceNumberList();
            // numberOfElements is only logged and is not returned to the workflow; only the
            // entries of the current page reach invoicesList.
            long totalElements = response.getNumberOfElements();

            log.info("Retrieved {} invoices for payment identifier: {} (total: {})",
                    invoices.size(), paymentIdentifier, totalElements);

            // Keeps the order of the response list; an empty page writes an empty array into the
            // variable.
            String[] ksefReferenceNumbers = invoices.stream()
                    .map(KsefReferenceNumberListResponseObject::getKsefReferenceNumber)
                    .toArray(String[]::new);
            invoicesList.setValue(ksefReferenceNumbers);

        } catch (Exception e) {
            log.error("Error getting invoices for payment identifier: {} from config: {}",
                    paymentIdentifier, configId, e);
            // Only the message of the caught exception is carried over, while the full stack trace
            // is written by the error log call above.
            throw new AcceptanceException("Error retrieving invoices: " + e.getMessage());
        }
    }
}
