// Stands in for the KSeF 2.0 SDK's DefaultKsefClient: calls the KSeF 2.0 REST API at the base address it is given (JSON over HTTP, bearer tokens).
package pl.akmf.ksef.sdk.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import pl.akmf.ksef.sdk.client.interfaces.KSeFClient;
import pl.akmf.ksef.sdk.client.model.ApiException;
import pl.akmf.ksef.sdk.client.model.auth.AuthKsefTokenRequest;
import pl.akmf.ksef.sdk.client.model.auth.AuthOperationStatusResponse;
import pl.akmf.ksef.sdk.client.model.auth.AuthStatus;
import pl.akmf.ksef.sdk.client.model.auth.AuthenticationChallengeResponse;
import pl.akmf.ksef.sdk.client.model.auth.PublicKeyCertificate;
import pl.akmf.ksef.sdk.client.model.auth.SignatureResponse;
import pl.akmf.ksef.sdk.client.model.invoice.InitAsyncInvoicesQueryResponse;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportRequest;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportStatus;
import pl.akmf.ksef.sdk.client.model.invoice.InvoicePackagePart;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQueryFilters;
import pl.akmf.ksef.sdk.client.model.invoice.QueryInvoiceMetadataResponse;
import pl.akmf.ksef.sdk.client.model.session.OpenOnlineSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.OpenOnlineSessionResponse;
import pl.akmf.ksef.sdk.client.model.session.SendInvoiceOnlineSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.SendInvoiceResponse;
import pl.akmf.ksef.sdk.client.model.session.SessionInvoicesResponse;
import pl.akmf.ksef.sdk.client.model.session.SessionStatusResponse;
import pl.akmf.ksef.sdk.client.model.session.batch.BatchPartSendingInfo;
import pl.akmf.ksef.sdk.client.model.session.batch.OpenBatchSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.batch.OpenBatchSessionResponse;
import pl.akmf.ksef.sdk.client.model.session.batch.PartUploadRequest;

public class DefaultKsefClient implements KSeFClient {

    private static final ObjectMapper JSON = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private final String baseUrl;
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();

    /** The API's base address, e.g. {@code https://host/v2}. */
    public DefaultKsefClient(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public List<PublicKeyCertificate> retrievePublicKeyCertificate() throws ApiException {
        return call("GET", "/security/public-key-certificates", null, null, new TypeReference<List<PublicKeyCertificate>>() { });
    }

    @Override
    public AuthenticationChallengeResponse getAuthChallenge() throws ApiException {
        return call("POST", "/auth/challenge", null, null, AuthenticationChallengeResponse.class);
    }

    @Override
    public SignatureResponse authenticateByKSeFToken(AuthKsefTokenRequest request) throws ApiException {
        return call("POST", "/auth/ksef-token", request, null, SignatureResponse.class);
    }

    @Override
    public SignatureResponse submitAuthTokenRequest(String signedXml, boolean verifyCertificateChain) throws ApiException {
        byte[] body = signedXml.getBytes(StandardCharsets.UTF_8);
        return parse(send(request("POST", "/auth/xades-signature?verifyCertificateChain=" + verifyCertificateChain, null)
                .header("Content-Type", "application/xml")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build()), JSON.constructType(SignatureResponse.class));
    }

    @Override
    public AuthStatus getAuthStatus(String referenceNumber, String authenticationToken) throws ApiException {
        return call("GET", "/auth/" + encode(referenceNumber), null, authenticationToken, AuthStatus.class);
    }

    @Override
    public AuthOperationStatusResponse redeemToken(String authenticationToken) throws ApiException {
        return call("POST", "/auth/token/redeem", null, authenticationToken, AuthOperationStatusResponse.class);
    }

    @Override
    public OpenOnlineSessionResponse openOnlineSession(OpenOnlineSessionRequest request, String accessToken) throws ApiException {
        return call("POST", "/sessions/online", request, accessToken, OpenOnlineSessionResponse.class);
    }

    @Override
    public SendInvoiceResponse onlineSessionSendInvoice(String sessionReferenceNumber, SendInvoiceOnlineSessionRequest request,
            String accessToken) throws ApiException {
        return call("POST", "/sessions/online/" + encode(sessionReferenceNumber) + "/invoices", request, accessToken, SendInvoiceResponse.class);
    }

    @Override
    public void closeOnlineSession(String sessionReferenceNumber, String accessToken) throws ApiException {
        call("POST", "/sessions/online/" + encode(sessionReferenceNumber) + "/close", null, accessToken, Map.class);
    }

    @Override
    public SessionStatusResponse getSessionStatus(String sessionReferenceNumber, String accessToken) throws ApiException {
        return call("GET", "/sessions/" + encode(sessionReferenceNumber), null, accessToken, SessionStatusResponse.class);
    }

    @Override
    public SessionInvoicesResponse getSessionInvoices(String sessionReferenceNumber, String accessToken) throws ApiException {
        return call("GET", "/sessions/" + encode(sessionReferenceNumber) + "/invoices", null, accessToken, SessionInvoicesResponse.class);
    }

    @Override
    public byte[] getSessionInvoiceUpoByKsefNumber(String sessionReferenceNumber, String ksefNumber, String accessToken) throws ApiException {
        return send(request("GET", "/sessions/" + encode(sessionReferenceNumber) + "/invoices/ksef/" + encode(ksefNumber) + "/upo", accessToken)
                .GET().build());
    }

    @Override
    public byte[] getSessionUpo(String sessionReferenceNumber, String accessToken) throws ApiException {
        return send(request("GET", "/sessions/" + encode(sessionReferenceNumber) + "/upo", accessToken).GET().build());
    }

    @Override
    public OpenBatchSessionResponse openBatchSession(OpenBatchSessionRequest request, String accessToken) throws ApiException {
        return call("POST", "/sessions/batch", request, accessToken, OpenBatchSessionResponse.class);
    }

    @Override
    public void sendBatchParts(OpenBatchSessionResponse openBatchSessionResponse, List<BatchPartSendingInfo> parts) throws ApiException {
        for (BatchPartSendingInfo part : parts) {
            PartUploadRequest upload = openBatchSessionResponse.getPartUploadRequests().stream()
                    .filter(request -> request.getOrdinalNumber().equals(part.getOrdinalNumber()))
                    .findFirst()
                    .orElseThrow(() -> new ApiException(0, "No upload address for part " + part.getOrdinalNumber(), null));
            send(HttpRequest.newBuilder(URI.create(upload.getUrl())).timeout(Duration.ofMinutes(2))
                    .method(upload.getMethod(), HttpRequest.BodyPublishers.ofByteArray(part.getData())).build());
        }
    }

    @Override
    public void closeBatchSession(String sessionReferenceNumber, String accessToken) throws ApiException {
        call("POST", "/sessions/batch/" + encode(sessionReferenceNumber) + "/close", null, accessToken, Map.class);
    }

    @Override
    public QueryInvoiceMetadataResponse queryInvoiceMetadata(Integer pageOffset, Integer pageSize, String sortOrder, InvoiceQueryFilters filters,
            String accessToken) throws ApiException {
        String query = "?pageOffset=" + pageOffset + "&pageSize=" + pageSize + (sortOrder == null ? "" : "&sortOrder=" + encode(sortOrder));
        return call("POST", "/invoices/query/metadata" + query, filters, accessToken, QueryInvoiceMetadataResponse.class);
    }

    @Override
    public byte[] getInvoice(String ksefNumber, String accessToken) throws ApiException {
        return send(request("GET", "/invoices/ksef/" + encode(ksefNumber), accessToken).GET().build());
    }

    @Override
    public InitAsyncInvoicesQueryResponse initAsyncQueryInvoice(InvoiceExportRequest request, String accessToken) throws ApiException {
        return call("POST", "/invoices/exports", request, accessToken, InitAsyncInvoicesQueryResponse.class);
    }

    @Override
    public InvoiceExportStatus checkStatusAsyncQueryInvoice(String referenceNumber, String accessToken) throws ApiException {
        return call("GET", "/invoices/exports/" + encode(referenceNumber), null, accessToken, InvoiceExportStatus.class);
    }

    @Override
    public byte[] downloadPackagePart(InvoicePackagePart part) throws ApiException {
        return send(HttpRequest.newBuilder(URI.create(part.getUrl())).timeout(Duration.ofMinutes(2))
                .method(part.getMethod() == null ? "GET" : part.getMethod(), HttpRequest.BodyPublishers.noBody()).build());
    }

    private <T> T call(String method, String path, Object body, String token, Class<T> type) throws ApiException {
        return call(method, path, body, token, JSON.constructType(type));
    }

    private <T> T call(String method, String path, Object body, String token, TypeReference<T> type) throws ApiException {
        return call(method, path, body, token, JSON.getTypeFactory().constructType(type));
    }

    private <T> T call(String method, String path, Object body, String token, JavaType type) throws ApiException {
        try {
            HttpRequest.BodyPublisher publisher = body == null ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofByteArray(JSON.writeValueAsBytes(body));
            return parse(send(request(method, path, token).header("Content-Type", "application/json").method(method, publisher).build()), type);
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            throw new ApiException(0, "Cannot write the request: " + e.getMessage(), null);
        }
    }

    private HttpRequest.Builder request(String method, String path, String token) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl + path)).timeout(Duration.ofSeconds(60))
                .header("Accept", "application/json");
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private byte[] send(HttpRequest request) throws ApiException {
        try {
            HttpResponse<byte[]> response = http.send(request, HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() / 100 != 2) {
                throw new ApiException(response.statusCode(), "KSeF answered " + response.statusCode() + " to " + request.method() + " "
                        + request.uri().getPath(), new String(response.body(), StandardCharsets.UTF_8));
            }
            return response.body();
        } catch (IOException e) {
            throw new ApiException(0, "KSeF cannot be reached at " + request.uri() + ": " + e.getMessage(), null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiException(0, "Interrupted", null);
        }
    }

    private static <T> T parse(byte[] body, JavaType type) throws ApiException {
        try {
            return body.length == 0 ? null : JSON.readValue(body, type);
        } catch (IOException e) {
            throw new ApiException(0, "Unexpected answer of KSeF: " + e.getMessage(), new String(body, StandardCharsets.UTF_8));
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
