// Stands in for the KSeF 2.0 SDK's KSeFClient: the calls of the KSeF 2.0 API that the plugin makes.
package pl.akmf.ksef.sdk.client.interfaces;

import java.util.List;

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

public interface KSeFClient {

    List<PublicKeyCertificate> retrievePublicKeyCertificate() throws ApiException;

    AuthenticationChallengeResponse getAuthChallenge() throws ApiException;

    SignatureResponse authenticateByKSeFToken(AuthKsefTokenRequest request) throws ApiException;

    /** Authentication with a signed AuthTokenRequest XML document. */
    SignatureResponse submitAuthTokenRequest(String signedXml, boolean verifyCertificateChain) throws ApiException;

    AuthStatus getAuthStatus(String referenceNumber, String authenticationToken) throws ApiException;

    AuthOperationStatusResponse redeemToken(String authenticationToken) throws ApiException;

    OpenOnlineSessionResponse openOnlineSession(OpenOnlineSessionRequest request, String accessToken) throws ApiException;

    SendInvoiceResponse onlineSessionSendInvoice(String sessionReferenceNumber, SendInvoiceOnlineSessionRequest request, String accessToken) throws ApiException;

    void closeOnlineSession(String sessionReferenceNumber, String accessToken) throws ApiException;

    SessionStatusResponse getSessionStatus(String sessionReferenceNumber, String accessToken) throws ApiException;

    SessionInvoicesResponse getSessionInvoices(String sessionReferenceNumber, String accessToken) throws ApiException;

    byte[] getSessionInvoiceUpoByKsefNumber(String sessionReferenceNumber, String ksefNumber, String accessToken) throws ApiException;

    byte[] getSessionUpo(String sessionReferenceNumber, String accessToken) throws ApiException;

    OpenBatchSessionResponse openBatchSession(OpenBatchSessionRequest request, String accessToken) throws ApiException;

    void sendBatchParts(OpenBatchSessionResponse openBatchSessionResponse, List<BatchPartSendingInfo> parts) throws ApiException;

    void closeBatchSession(String sessionReferenceNumber, String accessToken) throws ApiException;

    QueryInvoiceMetadataResponse queryInvoiceMetadata(Integer pageOffset, Integer pageSize, String sortOrder, InvoiceQueryFilters filters, String accessToken) throws ApiException;

    byte[] getInvoice(String ksefNumber, String accessToken) throws ApiException;

    InitAsyncInvoicesQueryResponse initAsyncQueryInvoice(InvoiceExportRequest request, String accessToken) throws ApiException;

    InvoiceExportStatus checkStatusAsyncQueryInvoice(String referenceNumber, String accessToken) throws ApiException;

    byte[] downloadPackagePart(InvoicePackagePart part) throws ApiException;
}
