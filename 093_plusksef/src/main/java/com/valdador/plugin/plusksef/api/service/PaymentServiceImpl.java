/*
 * Calls four payment identifier endpoints over HTTP: one POST that asks for an identifier for a
 * list of invoice reference numbers, and three GETs. The GETs read a request's status, the
 * identifiers of one invoice, and the invoices of one identifier. Each method appends a path to
 * the caller's apiUrl, adds the session token header, and passes the request to the inherited
 * executeRequest, which sends it and parses the JSON reply. The GET methods turn every failure
 * into ApiException, while the POST lets IOException and ApiException through unchanged.
 */
package com.valdador.plugin.plusksef.api.service;

import com.valdador.plugin.plusksef.api.model.payment.GetPaymentIdentifierReferenceNumbersResponse;
import com.valdador.plugin.plusksef.api.model.payment.GetPaymentIdentifiersByKSeFNumberResponse;
import com.valdador.plugin.plusksef.api.model.payment.RequestPaymentIdentifierRequest;
import com.valdador.plugin.plusksef.api.model.payment.RequestPaymentIdentifierResponse;
import com.valdador.plugin.plusksef.api.model.payment.RequestPaymentIdentifierStatusResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PaymentServiceImpl extends BaseKsefService implements PaymentService {

    private static final Logger log = LoggerFactory.getLogger(PaymentServiceImpl.class);

    @Override
    public RequestPaymentIdentifierResponse requestPaymentIdentifier(String apiUrl, String sessionToken, RequestPaymentIdentifierRequest request) throws IOException, ApiException {

        // Reading the size here means a null list throws NullPointerException before any request
        // is built, and outside any catch.
        log.info("Requesting payment identifier for {} invoices", request.getKsefReferenceNumberList().size());

        // Create the API URL
        String url = apiUrl + "/online/Payment/Identifier/Request";


        // Create JSON payload
        String json = gson.toJson(request);
        // Built inline rather than through jsonRequestBody, but with the same Gson serialization
        // and media type.
        RequestBody requestBody = RequestBody.create(json, MediaType.parse(APPLICATION_JSON));

        // Build and execute the request
        Request httpRequest = new Request.Builder()
                .url(url)
                .method(POST, requestBody)
                .addHeader(TOKEN_HEADER_NAME, sessionToken)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader("Content-Type", APPLICATION_JSON)
                .build();

        // There is no try block here, so a non-2xx reply surfaces as the ApiException from
        // executeRequest, with its exception code and description intact.
        return executeRequest(httpRequest, RequestPaymentIdentifierResponse.class);
    }

    @Override
    public RequestPaymentIdentifierStatusResponse getPaymentIdentifierStatus(String apiUrl, String sessionToken, String paymentElementReferenceNumber) throws ApiException {
        // Every exception is caught below, including the detailed ApiException from
        // executeRequest, and replaced with a new ApiException built from the message alone.
        try {
            log.info("Checking payment identifier status for element: {}", paymentElementReferenceNumber);

            // Create the API URL
            String url = apiUrl + "/online/Payment/Identifier/Status/" + paymentElementReferenceNumber;

            // Build and execute the request
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .method(GET, null)
                    .addHeader(TOKEN_HEADER_NAME, sessionToken)
                    .build();

            // The element number is appended unencoded, so apiUrl "base" and element "E1" give
            // "base/online/Payment/Identifier/Status/E1". The body is null because OkHttp rejects
            // a GET that has one.
            return executeRequest(httpRequest, RequestPaymentIdentifierStatusResponse.class);
        } catch (Exception e) {
            log.error("Error getting payment identifier status", e);
            throw new ApiException("Failed to get payment identifier status: " + e.getMessage());
        }
    }

    @Override
    public GetPaymentIdentifiersByKSeFNumberResponse getPaymentIdentifiersForInvoice(String apiUrl, String sessionToken, String ksefReferenceNumber, int pageSize, int pageOffset) throws ApiException {
        try {
            // In the format call below, pageSize 10 and pageOffset 2 produce
            // "?PageSize=10&PageOffset=2" after the invoice number path segment.
            log.info("Getting payment identifiers for invoice: {}, pageSize: {}, pageOffset: {}",
                    ksefReferenceNumber, pageSize, pageOffset);

            // Create the API URL with parameters
            String url = String.format("%s/online/Payment/Identifier/GetPaymentIdentifiers/%s?PageSize=%d&PageOffset=%d",
                    apiUrl, ksefReferenceNumber, pageSize, pageOffset);

            // Build and execute the request
            Request httpRequest = new Request.Builder().url(url).method(GET, null).addHeader(TOKEN_HEADER_NAME, sessionToken)
                    .build();

            return executeRequest(httpRequest, GetPaymentIdentifiersByKSeFNumberResponse.class);
        } catch (Exception e) {
            log.error("Error getting payment identifiers for invoice", e);
            throw new ApiException("Failed to get payment identifiers for invoice: " + e.getMessage());
        }
    }

    @Override
    public GetPaymentIdentifierReferenceNumbersResponse getInvoicesForPaymentIdentifier(String apiUrl, String sessionToken, String paymentIdentifier, int pageSize, int pageOffset) throws ApiException {
        try {
            // Uses the same paging query as getPaymentIdentifiersForInvoice, but the path segment
            // is the payment identifier and the reply lists invoice reference numbers.
            log.info("Getting invoices for payment identifier: {}, pageSize: {}, pageOffset: {}",
                    paymentIdentifier, pageSize, pageOffset);

            // Create the API URL with parameters
            String url = String.format("%s/online/Payment/Identifier/GetReferenceNumbers/%s?PageSize=%d&PageOffset=%d",
                    apiUrl, paymentIdentifier, pageSize, pageOffset);

            // Build and execute the request
            Request httpRequest = new Request.Builder().url(url).method(GET, null).addHeader(TOKEN_HEADER_NAME, sessionToken).build();
            return executeRequest(httpRequest, GetPaymentIdentifierReferenceNumbersResponse.class);
        } catch (Exception e) {
            log.error("Error getting invoices for payment identifier", e);
            // Wrapping drops the exception code and description that an ApiException from
            // executeRequest carries. Only its message text survives, and a null message appears
            // as "null".
            throw new ApiException("Failed to get invoices for payment identifier: " + e.getMessage());
        }
    }
    
}
