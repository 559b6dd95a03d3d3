/*
 * Declares the portal calls the connector uses: paged document and delivery lists, document
 * details, file download and marking a delivery. Each method takes the ApiHttpClientWrapper to
 * call through, so one implementation serves any host and session.
 */
package com.valdador.plugin.pluscourtsconnector.api.service;

import com.valdador.plugin.pluscourtsconnector.api.ApiHttpClientWrapper;
import com.valdador.plugin.pluscourtsconnector.api.exception.ApiResponseFailedException;
import com.valdador.plugin.pluscourtsconnector.delivery.dto.DeliveranceDetailsResponse;
import com.valdador.plugin.pluscourtsconnector.delivery.dto.DeliveranceViewResponse;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentDto;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentInnerViewDto;
import com.valdador.plugin.pluscourtsconnector.enums.DeliveryStatus;

import java.io.IOException;
import java.time.Instant;
import java.util.List;

public interface ApiService {

    /**
     * Lists documents published after fromDate, one page at a time as chosen by pageNumber.
     */
    List<DocumentInnerViewDto> getDocuments(ApiHttpClientWrapper httpClient, Instant fromDate, int pageNumber);

    List<DocumentInnerViewDto> getDocuments(ApiHttpClientWrapper httpClient, int pageNumber);

    List<DocumentInnerViewDto> getDeliveryDocuments(ApiHttpClientWrapper httpClient, int deliveryId, int pageNumber);

    DocumentDto getDocumentInfo(ApiHttpClientWrapper httpClient, Long documentId) throws IOException, ApiResponseFailedException;

    /**
     * downloadAsPdf picks a PDF rendering over the raw file bytes.
     */
    public byte[] downloadDocument(ApiHttpClientWrapper httpClient, Long documentId, boolean downloadAsPdf) throws IOException, ApiResponseFailedException;

    List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, Instant fromDate, int pageNumber);

    List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, int pageNumber);

    List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, Instant fromDate, int pageNumber, DeliveryStatus deliveryStatus);

    List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, int pageNumber, DeliveryStatus deliveryStatus);

    DeliveranceDetailsResponse markDelivered(ApiHttpClientWrapper httpClient, int deliveryId);
}
