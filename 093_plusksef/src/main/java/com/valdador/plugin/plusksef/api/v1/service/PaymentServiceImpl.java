/*
 * Calls the online Payment Identifier endpoints over OkHttp. A POST asks for a payment identifier
 * covering a list of invoice reference numbers, a GET polls the status of that request, and two
 * paged GETs look up identifiers by invoice and invoices by identifier. Each method builds the
 * full URL from the caller's base API URL, sends the session token in the SessionToken header and
 * hands the request to the inherited executeRequest, which turns the reply into the named response
 * class. No state is kept between calls, since the base URL and token come in on every call.
 */
package com.valdador.plugin.plusksef.api.v1.service;

import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifierReferenceNumbersResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifiersByKSeFNumberResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierRequest;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierStatusResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Implementation of PaymentService
 */
@Service
public class PaymentServiceImpl extends BaseKsefService implements PaymentService {

    private static final Logger log = LoggerFactory.getLogger(PaymentServiceImpl.class);

    /**
     * Unlike the three GET methods, this one has no try/catch, so an IOException or ApiException
     * from serialisation or executeRequest reaches the caller unchanged.
     */
    @Override
    public RequestPaymentIdentifierResponse requestPaymentIdentifier(
            String ksefApiUrl,
            String token,
            RequestPaymentIdentifierRequest request
    ) throws IOException, ApiException {

        // The list size is read for the log before anything is sent, so a request whose reference
        // number list is null fails here with a NullPointerException.
        log.info("Requesting payment identifier for {} invoices", request.getKsefReferenceNumberList().size());

        String url = ksefApiUrl + "/online/Payment/Identifier/Request";

        // The request object is serialised with the inherited gson instance and sent as a JSON
        // body, and the Content-Type header below repeats the media type given here.
        String json = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json"));

        Request httpRequest = new Request.Builder()
                .url(url)
                .method("POST", requestBody)
                .addHeader("SessionToken", token)
                .addHeader("accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build();

        return executeRequest(httpRequest, RequestPaymentIdentifierResponse.class);
    }

    @Override
    public RequestPaymentIdentifierStatusResponse getPaymentIdentifierStatus(
            String ksefApiUrl,
            String token,
            String paymentElementReferenceNumber
    ) throws ApiException {
        try {
            log.info("Checking payment identifier status for element: {}", paymentElementReferenceNumber);

            String url = ksefApiUrl + "/online/Payment/Identifier/Status/" + paymentElementReferenceNumber;

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .method("GET", null)
                    .addHeader("SessionToken", token)
                    .build();

            return executeRequest(httpRequest, RequestPaymentIdentifierStatusResponse.class);

        } catch (Exception e) {
            // Every exception from the try block, including an ApiException thrown by
            // executeRequest, is logged with its stack trace and replaced by a new ApiException
            // that carries only the original message, not the cause.
            log.error("Error getting payment identifier status", e);
            throw new ApiException("Failed to get payment identifier status: " + e.getMessage());
        }
    }

    @Override
    public GetPaymentIdentifiersByKSeFNumberResponse getPaymentIdentifiersForInvoice(
            String ksefApiUrl,
            String token,
            String ksefReferenceNumber,
            int pageSize,
            int pageOffset
    ) throws ApiException {
        try {
            log.info("Getting payment identifiers for invoice: {}, pageSize: {}, pageOffset: {}",
                    ksefReferenceNumber, pageSize, pageOffset);

            // For base URL B, reference R, pageSize 10 and pageOffset 2 this yields
            // B/online/Payment/Identifier/GetPaymentIdentifiers/R?PageSize=10&PageOffset=2, and
            // the page values are passed through without range checks.
            String url = String.format("%s/online/Payment/Identifier/GetPaymentIdentifiers/%s?PageSize=%d&PageOffset=%d",
                    ksefApiUrl, ksefReferenceNumber, pageSize, pageOffset);

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .method("GET", null)
                    .addHeader("SessionToken", token)
                    .build();

            return executeRequest(httpRequest, GetPaymentIdentifiersByKSeFNumberResponse.class);

        } catch (Exception e) {
            // As in the status lookup, the cause is logged here and only its message survives in
            // the rethrown ApiException.
            log.error("Error getting payment identifiers for invoice", e);
            throw new ApiException("Failed to get payment identifiers for invoice: " + e.getMessage());
        }
    }

    @Override
    public GetPaymentIdentifierReferenceNumbersResponse getInvoicesForPaymentIdentifier(
            String ksefApiUrl,
            String token,
            String paymentIdentifier,
            int pageSize,
            int pageOffset
    ) throws ApiException {
        try {
            log.info("Getting invoices for payment identifier: {}, pageSize: {}, pageOffset: {}",
                    paymentIdentifier, pageSize, pageOffset);

            // Uses the same paging scheme as the by-invoice lookup, but the path segment is the
            // payment identifier and the endpoint is GetReferenceNumbers, which lists the invoices
            // tied to that identifier.
            String url = String.format("%s/online/Payment/Identifier/GetReferenceNumbers/%s?PageSize=%d&PageOffset=%d",
                    ksefApiUrl, paymentIdentifier, pageSize, pageOffset);

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .method("GET", null)
                    .addHeader("SessionToken", token)
                    .build();

            return executeRequest(httpRequest, GetPaymentIdentifierReferenceNumbersResponse.class);

        } catch (Exception e) {
            log.error("Error getting invoices for payment identifier", e);
            throw new ApiException("Failed to get invoices for payment identifier: " + e.getMessage());
        }
    }
}
