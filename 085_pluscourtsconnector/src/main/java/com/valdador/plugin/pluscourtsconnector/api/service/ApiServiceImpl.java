/*
 * Turns each ApiService call into a GET path with query parameters and passes it to the given
 * ApiHttpClientWrapper, which supplies the base URL, authentication and JSON mapping. List and
 * detail calls ask for parsed objects, while downloads ask for raw bytes. A PDF download first
 * fetches a token in a separate request.
 */
package com.valdador.plugin.pluscourtsconnector.api.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valdador.plugin.pluscourtsconnector.api.ApiHttpClientWrapper;
import com.valdador.plugin.pluscourtsconnector.api.exception.ApiResponseFailedException;
import com.valdador.plugin.pluscourtsconnector.delivery.dto.DeliveranceDetailsResponse;
import com.valdador.plugin.pluscourtsconnector.delivery.dto.DeliveranceViewResponse;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentDto;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentInnerViewDto;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentRequestDto;
import com.valdador.plugin.pluscourtsconnector.enums.DeliveryStatus;

import java.io.IOException;
import java.time.Instant;
import java.util.List;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ApiServiceImpl implements ApiService {

    @Override
    @SneakyThrows
    public List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, Instant fromDate, int pageNumber, DeliveryStatus deliveryStatus) {
        // fromDate is written through Instant.toString, an ISO-8601 instant, and deliveryStatus
        // through its toString. With pageNumber 2, the query ends in '&page=2&status.equals='
        // followed by that status.
        final var endpoint = "/v3/deliveries?publicationDate.greaterThan=" + fromDate + "&page=" + pageNumber + "&status.equals=" + deliveryStatus;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, Instant fromDate, int pageNumber) {
        // A null fromDate is written as the text 'null', so the filter is still sent.
        final var endpoint = "/v3/deliveries?publicationDate.greaterThan=" + fromDate + "&page=" + pageNumber;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, int pageNumber, DeliveryStatus deliveryStatus) {
        final var endpoint = "/v3/deliveries?page=" + pageNumber + "&status.equals=" + deliveryStatus;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public DeliveranceDetailsResponse markDelivered(ApiHttpClientWrapper httpClient, int deliveryId) {
        // A GET marks the delivery. deliveryId 15 gives '/v3/deliveries/15/true', and the reply is
        // parsed as the delivery's details.
        final var endpoint = "/v3/deliveries/" + deliveryId + "/true";
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public List<DeliveranceViewResponse> getDeliveries(ApiHttpClientWrapper httpClient, int pageNumber) {
        final var endpoint = "/v3/deliveries?page=" + pageNumber;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public List<DocumentInnerViewDto> getDocuments(ApiHttpClientWrapper httpClient, Instant fromDate, int pageNumber) {
        final var endpoint = "/v3/documents?publicationDate.greaterThan=" + fromDate + "&page=" + pageNumber;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public List<DocumentInnerViewDto> getDocuments(ApiHttpClientWrapper httpClient, int pageNumber) {
        final var endpoint = "/v3/documents?page=" + pageNumber;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    @SneakyThrows
    public List<DocumentInnerViewDto> getDeliveryDocuments(ApiHttpClientWrapper httpClient, int deliveryId, int pageNumber) {
        // deliveryId 4 and pageNumber 0 give '/deliveries/4/documents?page=0', relative to the
        // host base URL.
        final var endpoint = "/deliveries/" + deliveryId + "/documents?page=" + pageNumber;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    public DocumentDto getDocumentInfo(ApiHttpClientWrapper httpClient, Long documentId) throws IOException, ApiResponseFailedException {
        // Declares its checked exceptions instead of using @SneakyThrows, so callers must handle a
        // failed or unreadable response.
        final var endpoint = "/v3/documents/" + documentId;
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }

    @Override
    public byte[] downloadDocument(ApiHttpClientWrapper httpClient, Long documentId, boolean downloadAsPdf) throws IOException, ApiResponseFailedException {
        // Both branches return the whole body as a byte array held in memory.
        final byte[] document;
        if (downloadAsPdf){
            document = downloadPdfDocument(httpClient, documentId);

        } else {
            document = downloadRawDocument(httpClient, documentId);
        }

        return document;
    }

    private byte[] downloadRawDocument(ApiHttpClientWrapper httpClient, Long documentId) throws IOException, ApiResponseFailedException {
        final var endpoint = "/documents/download/" + documentId;
        // Passing true makes the wrapper return the body bytes, matching the byte[] return type
        // the TypeReference infers.
        return httpClient.get(endpoint, new TypeReference<>() {
        }, true);
    }

    private byte[] downloadPdfDocument(ApiHttpClientWrapper httpClient, Long documentId) throws IOException, ApiResponseFailedException {
        // A PDF download needs a one-time token obtained from a separate request
        final var documentRequestDto = getPdfDownloadRequest(httpClient, documentId);
        // documentId 7 with token 't1' gives '/documents/download/7/pdf/t1'. The token request and
        // the download are two separate calls, each authenticated on its own.
        final var endpoint = "/documents/download/" + documentId + "/pdf/" + documentRequestDto.getToken();
        return httpClient.get(endpoint, new TypeReference<>() {
        }, true);
    }

    private DocumentRequestDto getPdfDownloadRequest(ApiHttpClientWrapper httpClient, Long documentId) throws IOException, ApiResponseFailedException {
        final var endpoint = "/documents/download/request/" + documentId + "/pdf";
        // The reply is parsed as DocumentRequestDto, whose token downloadPdfDocument puts into the
        // download path.
        return httpClient.get(endpoint, new TypeReference<>() {
        }, false);
    }
}
