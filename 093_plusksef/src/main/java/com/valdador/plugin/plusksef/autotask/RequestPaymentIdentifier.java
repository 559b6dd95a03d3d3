/*
 * Implements a workflow automatic task that obtains a KSeF payment identifier covering several
 * invoices. `execute` checks its input, reads the configuration by id and opens a session whose
 * token is reused for every API call. It sends the request and blocks in
 * `waitForPaymentNumberGenerationToFinish` until the returned reference reaches processing code
 * 200. It then lists the identifiers recorded for the first invoice number and writes the newest
 * one to the output variables. An `IOException` and any other failure are each logged and rethrown
 * as an `AcceptanceException`, with a different message.
 */
package com.valdador.plugin.plusksef.autotask;

import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifiersByKSeFNumberResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.PaymentIdentifierType;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierRequest;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierStatusResponse;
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

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * AutoTask to request a payment identifier for the given invoices. It sends the request, waits
 * for processing to finish and stores the newest identifier and its creation date.
 */
@Application
@ComponentsFormScript("dist/plusksef/autotask/RequestPaymentIdentifier/pwe_dynamic_form.js")
public class RequestPaymentIdentifier {
  private static final Logger log = LoggerFactory.getLogger(RequestPaymentIdentifier.class);
  private static final String ID = "plusksef.autotask.RequestPaymentIdentifier";

  @Autowired private PaymentService paymentService;

  @Autowired private ConfigurationService configService;

  @Autowired private KSeFServiceApiV1 ksEFService;

  @Define
  public void definition(ApplicationDefinitionBuilder builder) {
    builder
        .id(ID)
        .name(ID.concat(".name"))
        .description(ID.concat(".desc"))
        .category(Categories.KSEF)
        .icon(DivanteIcon.MONEY)
        .parameter()
        .id("configId")
        .name(ID.concat(".param.configId.name"))
        .description(ID.concat(".param.configId.desc"))
        .type(Types.STRING)
        .create()
        .parameter()
        .id("invoiceNumbers")
        .name(ID.concat(".param.invoiceNumbers.name"))
        .description(ID.concat(".param.invoiceNumbers.desc"))
        .type(Types.STRING_ARRAY)
        .create()
        .parameter()
        .id("paymentIdentifier")
        .name(ID.concat(".param.paymentIdentifier.name"))
        .description(ID.concat(".param.paymentIdentifier.desc"))
        .type(Types.VARIABLE)
        .create()
        .parameter()
        .id("paymentIdentifierCreateAt")
        .name(ID.concat(".param.paymentIdentifierCreateAt.name"))
        .description(ID.concat(".param.paymentIdentifierCreateAt.desc"))
        .type(Types.VARIABLE)
        .optional()
        .create();
  }

  /**
   * The creation-date variable is optional and may arrive as null; the identifier variable is
   * required.
   */
  public void execute(
      @Param String configId,
      @Param String[] invoiceNumbers,
      @Param Variable paymentIdentifier,
      @Param Variable paymentIdentifierCreateAt)
      throws AcceptanceException {

    try {

      log.info("Requesting payment identifier for invoices from config: {}", configId);

      // A null, empty or whitespace-only id fails here; `Assert.isTrue` throws
      // `IllegalArgumentException`, which the general catch below turns into an
      // `AcceptanceException` carrying this message.
      Assert.isTrue(
          configId != null && !configId.trim().isEmpty(), "Configuration ID is required");
      Assert.isTrue(invoiceNumbers != null, "Invoice numbers list is required");
      // Fewer than two invoice numbers are rejected, so a single invoice cannot be sent through
      // this task.
      Assert.isTrue(
          invoiceNumbers.length >= 2,
          "Invoice numbers must contain at least 2 invoice numbers");
      
      KsefImportConfig ksefImportConfig = this.configService.readConfigurationFromPCM(configId);
      SessionInfo sessionInfo = ksEFService.getSession(ksefImportConfig);
      List<String> invoiceNumbersList = Arrays.asList(invoiceNumbers);

      Assert.isTrue(!invoiceNumbersList.isEmpty(), "No valid invoice numbers found in the input");



      log.info(
          "Processing {} invoice numbers: {}", invoiceNumbersList.size(), invoiceNumbersList);

      // The request takes the numbers in input order, and the first one is later used for the
      // lookup.
      RequestPaymentIdentifierRequest paymentIdentifierRequest = new RequestPaymentIdentifierRequest(invoiceNumbersList);
      RequestPaymentIdentifierResponse paymentIdentifierResponse =
          paymentService.requestPaymentIdentifier(
              ksefImportConfig.getKsefUrl(),
              sessionInfo.getSessionToken(),
              paymentIdentifierRequest);

      String paymentElementReferenceNumber = paymentIdentifierResponse.getElementReferenceNumber();

      log.info("Waiting for payment element reference number: {}", paymentElementReferenceNumber);

      // Blocks the calling thread until processing finishes or the retry limit throws an
      // `IOException`, which the first catch handles.
      waitForPaymentNumberGenerationToFinish(
          ksefImportConfig.getKsefUrl(),
          sessionInfo.getSessionToken(),
          paymentElementReferenceNumber);

      // Queries identifiers for the first invoice number only, relying on it being linked to the
      // newly generated identifier.
      GetPaymentIdentifiersByKSeFNumberResponse paymentIdentifiersForInvoice =
          paymentService.getPaymentIdentifiersForInvoice(
              ksefImportConfig.getKsefUrl(),
              sessionInfo.getSessionToken(),
              invoiceNumbersList.get(0),
              100,
              0);

      List<PaymentIdentifierType> paymentIdentifiersList =
          paymentIdentifiersForInvoice.getPaymentIdentifiersList();
      // Sorts newest first by comparing the `createdAt` strings, so the order is lexicographic;
      // this matches time order only while every timestamp uses the same ISO-8601 format and
      // offset.
      Collections.sort(paymentIdentifiersList, (o1, o2) -> o2.getCreatedAt().compareTo(o1.getCreatedAt()));

      // An empty list makes `get(0)` throw, which reaches the general catch.
      String paymentIdentifierString = paymentIdentifiersList.get(0).getPaymentIdentifier();
      String createdAt = paymentIdentifiersList.get(0).getCreatedAt();
      // `Instant.parse` expects an ISO-8601 instant; the result is shifted into the JVM default
      // zone and stored without an offset.
      LocalDateTime createdAtLocalDateTime =
          new LocalDateTime(Instant.parse(createdAt), DateTimeZone.getDefault());

      log.info(
          "Generated payment identifier: {} with creation date: {}",
          paymentIdentifierString,
          createdAtLocalDateTime);

      paymentIdentifier.setValue(paymentIdentifierString);
      if (paymentIdentifierCreateAt != null) {
        paymentIdentifierCreateAt.setValue(createdAtLocalDateTime);
      }
    
    } catch (IOException e) {
      
      // This catch sits before the generic one, so the polling timeout and other I/O failures get
      // the network-specific message; neither branch keeps the cause on the rethrown exception.
      log.error("Network error while requesting payment identifier", e);
      throw new AcceptanceException("Network error occurred: " + e.getMessage());
    } catch (Exception e) {
      
      log.error("Error requesting payment identifier for config: {}", configId, e);
      throw new AcceptanceException(e.getMessage());
    }
  }

  /**
   * Polls at most 10 times, sleeping 10000 ms before each query, so it gives up after about 100
   * seconds plus call time. A failed status call counts as a used attempt and is only logged. Any
   * code other than 200 is logged and retried, and exhausting the attempts throws an
   * `IOException`.
   */
  private void waitForPaymentNumberGenerationToFinish(
      String ksefUrl, String sessionToken, String paymentElementReferenceNumber)
      throws IOException {

    int maxRetries = 10;
    int retryInterval = 10000;

    for (int i = 0; i < maxRetries; i++) {
      try {

        // Sleeping before the first check means the first status query comes about 10 seconds
        // after the request.
        Thread.sleep(retryInterval);

        RequestPaymentIdentifierStatusResponse statusResponse =
            paymentService.getPaymentIdentifierStatus(
                ksefUrl, sessionToken, paymentElementReferenceNumber);

        if (statusResponse.getProcessingCode() == 200) {
          log.info(
              "Payment element reference number {} status is now 200 (Process completed).",
              paymentElementReferenceNumber);
          return;
        }

        log.info(
            "Payment element reference number {} status is {} ({}). Attempt {}/{}",
            paymentElementReferenceNumber,
            statusResponse.getProcessingCode(),
            statusResponse.getProcessingDescription(),
            i + 1,
            maxRetries);

      } catch (Exception e) {
        log.warn(
            "Error checking payment identifier status on attempt {}/{}. Error: {}",
            i + 1,
            maxRetries,
            e.getMessage());
      }
    }

    throw new IOException(
        "Payment element reference number "
            + paymentElementReferenceNumber
            + " did not reach status 200 (Process registered) within "
            + maxRetries
            + " retries.");
  }
}
