/*
 * Declares the four payment identifier operations. One requests an identifier for a set of
 * invoices, one checks that request's status, and two page through the links between invoices and
 * identifiers in each direction.
 */
package com.valdador.plugin.plusksef.api.v1.service;

import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifierReferenceNumbersResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.GetPaymentIdentifiersByKSeFNumberResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierRequest;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierResponse;
import com.valdador.plugin.plusksef.api.v1.model.payment.RequestPaymentIdentifierStatusResponse;

import java.io.IOException;

public interface PaymentService {

    /**
     * This is the only operation that declares IOException. The others report every failure as
     * ApiException.
     */
    public RequestPaymentIdentifierResponse requestPaymentIdentifier(String apiUrl, String sessionToken, 
            RequestPaymentIdentifierRequest request) throws IOException, ApiException;
            
    public RequestPaymentIdentifierStatusResponse getPaymentIdentifierStatus(String apiUrl, String sessionToken, 
            String elementReferenceNumber) throws ApiException;
            
    /**
     * pageSize and pageOffset go straight into the query string as PageSize and PageOffset, with
     * no range checks.
     */
    public GetPaymentIdentifiersByKSeFNumberResponse getPaymentIdentifiersForInvoice(String apiUrl, String sessionToken,
            String ksefReferenceNumber, int pageSize, int pageOffset) throws ApiException;
            
    public GetPaymentIdentifierReferenceNumbersResponse getInvoicesForPaymentIdentifier(String apiUrl, String sessionToken,
            String paymentIdentifier, int pageSize, int pageOffset) throws ApiException;
    
}
