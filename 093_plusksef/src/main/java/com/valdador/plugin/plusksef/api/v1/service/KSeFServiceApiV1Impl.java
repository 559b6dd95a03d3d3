package com.valdador.plugin.plusksef.api.v1.service;

import com.valdador.plugin.plusksef.api.v1.enums.SessionStatus;
import com.valdador.plugin.plusksef.api.v1.model.auth.AuthorisationChallengeRequest;
import com.valdador.plugin.plusksef.api.v1.model.auth.AuthorisationChallengeResponse;
import com.valdador.plugin.plusksef.api.v1.model.auth.ContextIdentifier;
import com.valdador.plugin.plusksef.api.v1.model.auth.InitSignedResponse;
import com.valdador.plugin.plusksef.api.v1.model.auth.ReferenceNumberStatus;
import com.valdador.plugin.plusksef.api.v1.model.invoice.SendInvoiceResponse;
import com.valdador.plugin.plusksef.api.v1.service.dto.SessionInfo;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Interactive sessions of KSeF API v1: authorisation challenge, InitToken with the token and the
 * challenge time, then the session status until KSeF reports the session verified.
 */
@Service
public class KSeFServiceApiV1Impl extends BaseKsefService implements KSeFServiceApiV1 {

    private static final Logger log = LoggerFactory.getLogger(KSeFServiceApiV1Impl.class);
    private static final int STATUS_ATTEMPTS = 10;
    private static final long STATUS_INTERVAL_MS = 1000L;

    @Override
    public SessionInfo getSession(KsefImportConfig ksefImportConfig) throws IOException, ApiException {
        String ksefUrl = ksefImportConfig.getKsefUrl();
        String nip = ksefImportConfig.getNip();
        if (StringUtils.isBlank(nip) || StringUtils.isBlank(ksefImportConfig.getTokenAuth())) {
            throw new ApiException("The configuration " + ksefImportConfig.getConfigId() + " gives no NIP or token");
        }

        AuthorisationChallengeRequest challengeRequest = new AuthorisationChallengeRequest(
                ContextIdentifier.builder().type(AuthorisationChallengeRequest.IdentifierType.ONIP).identifier(nip).build());
        AuthorisationChallengeResponse challenge = executeRequest(new Request.Builder()
                .url(ksefUrl + "/online/Session/AuthorisationChallenge")
                .method(POST, jsonRequestBody(challengeRequest))
                .addHeader(ACCEPT, APPLICATION_JSON)
                .build(), AuthorisationChallengeResponse.class);

        // The token is sent with the time of the challenge in milliseconds, "token|time".
        long challengeTime = OffsetDateTime.parse(challenge.getTimestamp()).toInstant().toEpochMilli();
        String token = Base64.getEncoder().encodeToString(
                (ksefImportConfig.getTokenAuth() + "|" + challengeTime).getBytes(StandardCharsets.UTF_8));
        String initRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ns3:InitSessionTokenRequest xmlns=\"http://ksef.mf.gov.pl/schema/gtw/svc/online/types/2021/10/01/0001\""
                + " xmlns:ns2=\"http://ksef.mf.gov.pl/schema/gtw/svc/types/2021/10/01/0001\""
                + " xmlns:ns3=\"http://ksef.mf.gov.pl/schema/gtw/svc/online/auth/request/2021/10/01/0001\">"
                + "<ns3:Context><Challenge>" + StringEscapeUtils.escapeXml10(challenge.getChallenge()) + "</Challenge>"
                + "<Identifier><ns2:Identifier>" + StringEscapeUtils.escapeXml10(nip) + "</ns2:Identifier></Identifier>"
                + "<DocumentType><ns2:Service>KSeF</ns2:Service><ns2:FormCode><ns2:SystemCode>FA (2)</ns2:SystemCode>"
                + "<ns2:SchemaVersion>1-0E</ns2:SchemaVersion><ns2:TargetNamespace>http://crd.gov.pl/wzor/2023/06/29/12648/</ns2:TargetNamespace>"
                + "<ns2:Value>FA</ns2:Value></ns2:FormCode></DocumentType>"
                + "<Token>" + token + "</Token></ns3:Context></ns3:InitSessionTokenRequest>";
        InitSignedResponse initResponse = executeRequest(new Request.Builder()
                .url(ksefUrl + "/online/Session/InitToken")
                .method(POST, RequestBody.create(initRequest.getBytes(StandardCharsets.UTF_8), MediaType.parse("application/octet-stream")))
                .addHeader(ACCEPT, APPLICATION_JSON)
                .build(), InitSignedResponse.class);
        String sessionToken = initResponse.getSessionToken().getToken();

        waitForSessionVerified(ksefUrl, sessionToken);
        log.info("KSeF session {} opened for NIP {}", initResponse.getReferenceNumber(), nip);
        return SessionInfo.builder()
                .nip(nip)
                .ksefSystemType(ksefImportConfig.getKsefSystemType())
                .sessionToken(sessionToken)
                .referenceNumber(initResponse.getReferenceNumber())
                .build();
    }

    /**
     * The session can be used once the authentication check has ended with its success status;
     * a status at or past its failure status ends the wait with an ApiException.
     */
    private void waitForSessionVerified(String ksefUrl, String sessionToken) throws IOException, ApiException {
        for (int attempt = 0; attempt < STATUS_ATTEMPTS; attempt++) {
            ReferenceNumberStatus status = executeRequest(new Request.Builder()
                    .url(ksefUrl + "/online/Session/Status")
                    .method(GET, null)
                    .addHeader(TOKEN_HEADER_NAME, sessionToken)
                    .addHeader(ACCEPT, APPLICATION_JSON)
                    .build(), ReferenceNumberStatus.class);
            if (status.getProcessingCode() >= SessionStatus.SECURITY.getEndStatus()) {
                throw new ApiException(UNSUCCESSFUL_RESPONSE_MSG, status.getProcessingCode(), status.getProcessingDescription());
            }
            if (status.getProcessingCode() >= SessionStatus.SECURITY.getSuccessStatus()) {
                return;
            }
            try {
                Thread.sleep(STATUS_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while waiting for the KSeF session", e);
            }
        }
        throw new IOException("The KSeF session was not verified within " + STATUS_ATTEMPTS + " status checks");
    }

    @Override
    public SendInvoiceResponse sendInvoice(String ksefUrl, String sessionToken, byte[] invoiceBytes) throws IOException, ApiException {
        Map<String, Object> hashSha = new LinkedHashMap<>();
        hashSha.put("algorithm", "SHA-256");
        hashSha.put("encoding", "Base64");
        hashSha.put("value", Base64.getEncoder().encodeToString(sha256(invoiceBytes)));
        Map<String, Object> invoiceHash = new LinkedHashMap<>();
        invoiceHash.put("hashSHA", hashSha);
        invoiceHash.put("fileSize", invoiceBytes.length);
        Map<String, Object> invoicePayload = new LinkedHashMap<>();
        invoicePayload.put("type", "plain");
        invoicePayload.put("invoiceBody", Base64.getEncoder().encodeToString(invoiceBytes));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("invoiceHash", invoiceHash);
        body.put("invoicePayload", invoicePayload);

        return executeRequest(new Request.Builder()
                .url(ksefUrl + "/online/Invoice/Send")
                .method(PUT, jsonRequestBody(body))
                .addHeader(TOKEN_HEADER_NAME, sessionToken)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .build(), SendInvoiceResponse.class);
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
