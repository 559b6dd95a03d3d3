/*
 * Wraps each remote e-delivery API call made through ApiClient. Before every request it obtains an
 * OAuth2 access token from the configured connection, and it rethrows any failure as
 * EDeliveryException. The two listing methods request fixed-size pages from page 0 until a page
 * comes back empty, then flatten and filter the collected items. Listing start times are shifted
 * five minutes earlier. Single-consignment lookups are retried briefly while the API keeps
 * answering HTTP 400.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

import com.valdador.plugin.plusedoreczeniaasseco.dto.AttachmentVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentConsentModel;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentPostageGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentsGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchReqVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EvidenceRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EvidencesGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.LocationResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.MediaDataModel;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.administration.email.oauth.OAuth2Service;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2Connection;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2ConnectionService;
import com.valdador.pwfl.archive.WfFile;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EDeliveryServiceImpl implements EDeliveryService {
    private static final Logger log = LoggerFactory.getLogger(EDeliveryServiceImpl.class);
    /**
     * Page size for both the consignment and the evidence listings; it is public, so other classes
     * can read it.
     */
    public static final int MESSAGES_AMOUNT_LIMIT = 100;
    /**
     * Subtracted from every caller-supplied "from" time. A query starting at 12:00 actually asks
     * for items since 11:55, so back-to-back windows overlap and an item may be returned twice.
     */
    private static final int SAFE_FROM_DATE_OFFSET_MINUTES = 5;
    /**
     * Total tries in getConsignment, counting the first; with the pause below, a caller waits at
     * most two pauses (6 seconds) before the final failure.
     */
    private static final int CONSIGNMENT_REFRESH_MAX_ATTEMPTS = 3;
    private static final long CONSIGNMENT_REFRESH_RETRY_PAUSE_MS = 3_000;

    @Autowired
    private OAuth2Service oAuth2Service;
    @Autowired
    private OAuth2ConnectionService oAuth2ConnectionService;
    @Autowired
    private ApiClient apiClient;

    @Override
    public List<ConsignmentRes> getNewMessages(EdorConfig edorConfig, OffsetDateTime from) throws EDeliveryException {
        // Collects every fetched page, including the final empty one, so all items can be
        // flattened in a single pass.
        List<ConsignmentsGetResVo> messagesList = new ArrayList<>();
        int page = 0;
        // The loop ends only at the first page whose consignment list is null or empty. Every page
        // request fetches a new token and moves the start time back by the offset.
        while (true) {
            // The configured address is passed as the mailbox, and archive is left null.
            ConsignmentsGetResVo pageOfMessages = getNewMessages(edorConfig, from, page, MESSAGES_AMOUNT_LIMIT, edorConfig.getEDeliveryAddress(), null);
            messagesList.add(pageOfMessages);
            // With 250 matching items, pages 0, 1 and 2 return 100, 100 and 50, and page 3 is
            // empty, so four requests are made. Only consignments whose recipient address equals
            // the configured address are kept; Objects.equals makes that comparison null-tolerant.
            if (CollectionUtils.isEmpty(pageOfMessages.getConsignments()))
                return messagesList.stream()
                        .filter(vo -> vo.getConsignments() != null)
                        .flatMap(vo -> vo.getConsignments().stream())
                        .filter(consignmentRes -> Objects.equals(consignmentRes.getRecipientAddress(), edorConfig.getEDeliveryAddress()))
                        .toList();

            page++;
        }
    }

    @Override
    public ConsignmentsGetResVo getNewMessages(EdorConfig edorConfig, OffsetDateTime from, int page, int size, String mailbox, Boolean archive) throws EDeliveryException {
        try {
            // Token lookup runs inside the try, so a missing or unparsable connection id also
            // surfaces as EDeliveryException.
            return apiClient.getConsignments(edorConfig, getAccessToken(edorConfig), from.minusMinutes(SAFE_FROM_DATE_OFFSET_MINUTES), page, size, mailbox, archive);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public LocationResVo sendNewMessage(EdorConfig edorConfig, MediaDataModel metadata, File body, List<WfFile> attachments) throws EDeliveryException {
        try {
            return apiClient.postConsignment(edorConfig, getAccessToken(edorConfig), metadata, body, attachments);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public ConsignmentPostageGetResVo getConsignmentPostage(EdorConfig edorConfig, Set<String> recipients) throws EDeliveryException {
        try {
            return apiClient.getConsignmentPostage(edorConfig, getAccessToken(edorConfig), recipients);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<EvidenceRes> getEvidences(EdorConfig edorConfig, OffsetDateTime from, String messageId) throws EDeliveryException {
        try {
            // Uses the same paging as getNewMessages, and the whole loop sits inside one try. A
            // failure on any page discards the pages already fetched.
            List<EvidencesGetResVo> allPagesOfEvidences = new ArrayList<>();
            int page = 0;
            while (true) {
                EvidencesGetResVo singlePageOfEvidences = apiClient.getEvidences(edorConfig,
                        getAccessToken(edorConfig), from.minusMinutes(SAFE_FROM_DATE_OFFSET_MINUTES), page,
                        MESSAGES_AMOUNT_LIMIT, edorConfig.getEDeliveryAddress(), null);
                allPagesOfEvidences.add(singlePageOfEvidences);
                // After the empty page, this keeps only evidences for the given message id that
                // also have a non-empty evidence type.
                if (CollectionUtils.isEmpty(singlePageOfEvidences.getEvidences()))
                    return allPagesOfEvidences.stream()
                            .filter(vo -> vo.getEvidences() != null)
                            .flatMap(vo -> vo.getEvidences().stream())
                            .filter(evidenceRes -> Objects.equals(evidenceRes.getMessageId(), messageId))
                            .filter(evidenceRes -> StringUtils.isNotEmpty(evidenceRes.getEvidenceType()))
                            .toList();
                page++;
            }
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public byte[] getEvidence(EdorConfig edorConfig, String evidenceId, String format) throws EDeliveryException {
        try {
            return apiClient.getEvidence(edorConfig, getAccessToken(edorConfig), edorConfig.getEDeliveryAddress(), evidenceId, format);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<EZDADESearchResVo> searchForAddress(EdorConfig edorConfig, EZDADESearchReqVo searchRequest) throws EDeliveryException {
        try {
            return apiClient.searchForAddress(edorConfig, getAccessToken(edorConfig), searchRequest);
        } catch (Exception e) {
            // Unlike most wrappers here, this one copies the cause's message into the
            // EDeliveryException.
            throw new EDeliveryException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] downloadAttachment(EdorConfig edorConfig, AttachmentVo attachmentVo) throws EDeliveryException {
        try {
            // Only the token is taken from the configuration; where to download from comes
            // entirely from attachmentVo.
            return apiClient.downloadAttachment(getAccessToken(edorConfig), attachmentVo);
        } catch (Exception e) {
            throw new EDeliveryException(e.getMessage(), e);
        }
    }

    @Override
    public String getAccessToken(EdorConfig edorConfig) {
        // The connection id is stored as text. Long.valueOf throws NumberFormatException for null
        // or non-numeric values, and this method does not catch it, so the calling methods' try
        // blocks wrap it.
        String connectionId = edorConfig.getOAuth2Connection();
        OAuth2Connection connection = oAuth2ConnectionService.get(Long.valueOf(connectionId));
        return oAuth2Service.getActiveConnection(connection).getAccessToken();
    }

    @Override
    public void submitConsignmentConsent(EdorConfig edorConfig, String messageId) throws EDeliveryException {
        try {
            // Accepts exactly one message in the configured mailbox. Set.of throws
            // NullPointerException for a null messageId, and that is wrapped like any other
            // failure.
            ConsignmentConsentModel body = ConsignmentConsentModel.builder()
                    .mailbox(edorConfig.getEDeliveryAddress())
                    .accepted(Set.of(messageId))
                    .build();

            apiClient.postConsignmentConsent(edorConfig, getAccessToken(edorConfig), body);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public ConsignmentGetResVo getConsignment(EdorConfig edorConfig, String messageId, Boolean archive) throws EDeliveryException {
        // Three attempts: a 400 on attempts 1 and 2 each triggers a 3-second pause, while a 400 on
        // attempt 3 is thrown. Any other error is thrown at once without retrying.
        int attempt = 1;
        while (attempt <= CONSIGNMENT_REFRESH_MAX_ATTEMPTS) {
            try {
                return apiClient.getConsignment(edorConfig, getAccessToken(edorConfig), edorConfig.getEDeliveryAddress(), messageId, archive);
            } catch (Exception e) {
                if (isBadRequest(e) && attempt < CONSIGNMENT_REFRESH_MAX_ATTEMPTS) {
                    log.info("Attempt #{}: Could not find message (probably being processed). Retrying after short delay.", attempt);
                    sleep(CONSIGNMENT_REFRESH_RETRY_PAUSE_MS);
                    attempt++;
                } else {
                    throw new EDeliveryException(e);
                }
            }
        }

        return null;
    }

    /**
     * If interrupted, the pause ends early and the thread's interrupt flag is set again, so the
     * retry loop continues and later blocking calls can see the interrupt.
     */
    private void sleep(long duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            log.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Walks the whole cause chain, so a 400 wrapped inside other exceptions still counts as
     * retryable.
     */
    private boolean isBadRequest(Exception exception) {
        for (Throwable throwable = exception; throwable != null; throwable = throwable.getCause())
            if (throwable instanceof ApiResponseException apiResponseException && apiResponseException.getHttpStatusCode() == 400)
                return true;

        return false;
    }

    /**
     * Accessors for the injected collaborators; the class itself reads these fields directly.
     */
    public OAuth2Service getOAuth2Service() {
        return oAuth2Service;
    }

    public OAuth2ConnectionService getOAuth2ConnectionService() {
        return oAuth2ConnectionService;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
