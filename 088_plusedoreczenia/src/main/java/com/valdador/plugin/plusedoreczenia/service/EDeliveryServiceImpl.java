/*
 * Implements the e-delivery operations as thin wrappers over an injected ApiClient, fixing page
 * size, inbox label and response formats and turning any exception into EDeliveryException with
 * the cause kept. Most methods make one client call; sending with attachments creates a draft,
 * uploads each file as a Base64 attachment and then sends the draft, deleting the draft if any
 * step fails. Address lookups go through an in-memory cache shared by every caller of this bean
 * and keyed by address only. getMessagesOlderThanDate pages through metadata listings until a
 * short or empty page or the first reported total is reached.
 */
package com.valdador.plugin.plusedoreczenia.service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdador.plugin.plusedoreczenia.dto.Evidence;
import com.valdador.plugin.plusedoreczenia.dto.EvidenceWrapper;
import com.valdador.plugin.plusedoreczenia.dto.FileData;
import com.valdador.plugin.plusedoreczenia.dto.FileMetadata;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseSingleWrapper;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseSingleWrapperPut;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseWrapperStatus;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageInfo;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.dto.MessageTaskStatus;
import com.valdador.plugin.plusedoreczenia.dto.MessagesWrapper;
import com.valdador.plugin.plusedoreczenia.dto.SendDraft;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.EdaConfirmation;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.utils.ContentTypeUtils;
import com.valdador.pwfl.archive.WfFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EDeliveryServiceImpl implements EDeliveryService {
    private static final Logger log = LoggerFactory.getLogger(EDeliveryServiceImpl.class);
    /**
     * Page size for each listing call, and also the threshold getMessagesOlderThanDate uses to
     * spot the last page: any page with fewer than 100 messages ends paging.
     */
    public static final int MESSAGES_AMOUNT_LIMIT = 100;
    private static final String INBOX_LABEL = "INBOX";
    private static final String FULL_FORMAT = "full";
    private static final String METADATA_FORMAT = "metadata";
    private static final String FULL_EXTENDED_FORMAT = "fullExtended";
    /**
     * Characters replaced by an underscore in attachment names: tilde, double quote, hash,
     * percent, ampersand, asterisk, colon, angle brackets, question and exclamation marks, forward
     * and back slash, braces, pipe and space.
     */
    private static final Pattern INVALID_FILENAME_CHARACTERS_PATTERN =
            Pattern.compile("[~\"#%&*:<>?!/\\\\{}| ]");

    /**
     * Entries expire one day after being written and at most 1000 are held; the key is the address
     * alone, so two configurations asking about the same address share one entry, and a lookup
     * whose loader throws stores nothing.
     */
    private final Cache<String, SearchResponse> addressDetailsCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.DAYS)
            .maximumSize(1000)
            .build();

    @Autowired
    private ApiClient apiClient;

    @Override
    public MessagesWrapper getNewMessages(EdorConfig edorConfig, String accessToken) throws EDeliveryException {
        return getNewMessages(edorConfig, accessToken, 0);
    }

    @Override
    public MessagesWrapper getNewMessages(EdorConfig edorConfig, String accessToken, Integer offset) throws EDeliveryException {
        try {
            return apiClient.getMessages(edorConfig, accessToken, offset, MESSAGES_AMOUNT_LIMIT, INBOX_LABEL);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public MessagesWrapper getUnopenedMessages(EdorConfig edorConfig, String accessToken) throws EDeliveryException {
        return getUnopenedMessages(edorConfig, accessToken, 0);
    }

    @Override
    public MessagesWrapper getUnopenedMessages(EdorConfig edorConfig, String accessToken, Integer offset) throws EDeliveryException {
        try {
            // Differs from getNewMessages only in requesting metadata format and passing a
            // trailing false to the client.
            return apiClient.getMessages(edorConfig, accessToken, offset, MESSAGES_AMOUNT_LIMIT, INBOX_LABEL, METADATA_FORMAT, false);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<Message> getMessage(EdorConfig edorConfig, String accessToken, String messageId) throws EDeliveryException {
        try {
            return apiClient.getMessage(edorConfig, accessToken, messageId, FULL_FORMAT);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<Message> getMessageWithAttachments(EdorConfig edorConfig, String accessToken, String messageId) throws EDeliveryException {
        try {
            // After the extended-format call, ensureMinimalMessageMetadata gives each returned
            // message a metadata object holding at least the requested id, so callers can read the
            // id even when the response leaves it out.
            List<Message> messageWithAttachments =
                    apiClient.getMessage(edorConfig, accessToken, messageId, FULL_EXTENDED_FORMAT);
            messageWithAttachments.forEach(message -> ensureMinimalMessageMetadata(message, messageId));
            return messageWithAttachments;
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public MessageInfo sendNewMessage(EdorConfig edorConfig, String accessToken, Message message) throws EDeliveryException {
        try {
            return apiClient.sendMessage(edorConfig, accessToken, message);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public MessageInfo sendNewMessageWithAttachments(EdorConfig edorConfig, String accessToken, Message message, List<WfFile> wfFiles)
            throws EDeliveryException {
        // Declared outside the try so the catch block can tell whether a draft was created and
        // must be removed.
        MassageOperationResponseSingleWrapperPut messageDraft = null;
        try {
            messageDraft = apiClient.createMessageDraft(edorConfig, accessToken, message);
            for (WfFile wfFile : wfFiles) {
                // Content is read from the full path, while the name sent to the service is the
                // sanitised file name.
                Path filePath = Paths.get(wfFile.getFullPath());
                String fileName = sanitizeFileName(wfFile.getFileName());
                FileMetadata fileMetadata = FileMetadata.builder()
                        .fileId(UUID.randomUUID())
                        .filename(fileName)
                        .contentType(ContentTypeUtils.resolveContentType(filePath, fileName))
                        .build();
                // The MIME encoder breaks output into lines with CR LF; stripping them leaves one
                // continuous Base64 string.
                String encodedFileContent = Base64.getMimeEncoder()
                        .encodeToString(Files.readAllBytes(filePath))
                        .replaceAll("[\r\n]","");
                FileData fileData = FileData.builder()
                        .fileMetadata(fileMetadata)
                        .file(encodedFileContent)
                        .build();
                // Attachments are uploaded one at a time in list order; with an empty list the
                // draft is sent with no attachments.
                apiClient.createAttachment(edorConfig, accessToken, messageDraft.getMessageId(), fileData);
            }
            SendDraft sendDraft = SendDraft.builder()
                    .messageId(messageDraft.getMessageId())
                    .build();
            // Reached only after every attachment upload has succeeded.
            return apiClient.sendDraft(edorConfig, accessToken, sendDraft);
        } catch (Exception e) {
            // Cleanup runs after a failure at any step after draft creation, including sendDraft
            // itself. If deleting the draft also fails, that exception is wrapped and thrown
            // instead of the original one.
            if (messageDraft != null) {
                try {
                    apiClient.deleteMessageDraft(edorConfig, accessToken, messageDraft.getMessageId());
                } catch (Exception ex) {
                    throw new EDeliveryException(ex);
                }
            }
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<MassageOperationResponseWrapperStatus> checkMessageTaskDetails(EdorConfig edorConfig, String accessToken, String messageTaskId)
            throws EDeliveryException {
        try {
            return apiClient.checkMessageTaskDetails(edorConfig, accessToken, messageTaskId);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public MessageTaskStatus checkMessageTaskStatus(EdorConfig edorConfig, String accessToken, String messageTaskId) throws EDeliveryException {
        try {
            return apiClient.checkMessageTaskStatus(edorConfig, accessToken, messageTaskId);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public EvidenceWrapper getEvidences(EdorConfig edorConfig, String accessToken, String messageId) throws EDeliveryException {
        try {
            return apiClient.getEvidences(edorConfig, accessToken, messageId);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public byte[] downloadEvidenceFile(EdorConfig edorConfig, String accessToken, Evidence evidence) throws EDeliveryException {
        try {
            return apiClient.getEvidenceFile(edorConfig, accessToken, evidence);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public SearchResponse getAddressDetails(EdorConfig edorConfig, String address) throws EDeliveryException {
        try {
            // On a cache miss the loader fetches a new token, then asks the service to confirm
            // this single address with the configuration's own address as sender. Client failures
            // are wrapped in RuntimeException inside the loader, Guava wraps loader failures again
            // when get rethrows them, and the outer catch turns the result into
            // EDeliveryException.
            return addressDetailsCache.get(address, () -> {
                String accessToken = getAccessToken(edorConfig);
                EdaConfirmation edaConfirmation = EdaConfirmation.builder()
                        .senderEda(edorConfig.getEDeliveryAddress())
                        .recipientEdas(Collections.singletonList(address))
                        .build();
                try {
                    return apiClient.edaConfirmation(edorConfig, accessToken, edaConfirmation);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<MassageOperationResponseSingleWrapper> deleteMessages(EdorConfig edorConfig, String accessToken, String[] messageIds) throws EDeliveryException {
        try {
            return apiClient.deleteMessages(edorConfig, accessToken, messageIds);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public List<Message> getMessagesOlderThanDate(EdorConfig edorConfig, String accessToken, OffsetDateTime cutoffDate)
            throws EDeliveryException {
        try {
            List<Message> allMessages = new ArrayList<>();
            int offset = 0;
            Integer totalMessages = null;
            // Oldest first by receipt date, so each page continues where the previous one ended.
            String sortDirection = "ASC";
            String sortColumn = "receiptDate";

            do {
                // Only the offset changes between iterations; the cutoff date and sort settings
                // sit in fixed positions among many nulls, so this argument order must match the
                // client's parameter order exactly.
                MessagesWrapper messagesWrapper = apiClient.getMessages(
                        edorConfig,
                        accessToken,
                        offset,
                        MESSAGES_AMOUNT_LIMIT,
                        "metadata",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        cutoffDate,
                        null,
                        null,
                        null,
                        sortColumn,
                        sortDirection,
                        null
                );

                List<Message> messages = messagesWrapper.getMessages();
                // An empty or null page ends paging even when the reported total has not been
                // reached.
                if (CollectionUtils.isEmpty(messages)) {
                    break;
                }

                // The total is taken from the first page that reports one and never refreshed, so
                // messages arriving during paging do not extend the loop.
                if (totalMessages == null && messagesWrapper.getTotal() != null) {
                    totalMessages = messagesWrapper.getTotal();
                }

                allMessages.addAll(messages);
                // Advances by the number actually returned rather than by the page size.
                offset += messages.size();

                // Example: with a total of 250 the pages hold 100, 100 and 50; the offset goes
                // 100, 200, 250 and the short third page stops the loop. With no total reported,
                // paging stops only at a short or empty page.
                if (messages.size() < MESSAGES_AMOUNT_LIMIT) {
                    break;
                }
            } while (totalMessages == null || offset < totalMessages);

            return allMessages;
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    @Override
    public String getAccessToken(EdorConfig edorConfig) throws EDeliveryException {
        try {
            return apiClient.getAccessToken(edorConfig);
        } catch (Exception e) {
            throw new EDeliveryException(e);
        }
    }

    /**
     * Returns early when the metadata already carries an id; otherwise it creates metadata if
     * missing and fills in the requested id, so every message leaves with an id set.
     */
    private void ensureMinimalMessageMetadata(Message message, String messageId) {
        MessageMetadata metadata = message.getMessageMetadata();

        if (metadata != null && metadata.getMessageId() != null) {
            return;
        }

        if (metadata == null) {
            metadata = new MessageMetadata();
        }

        if (metadata.getMessageId() == null) {
            metadata.setMessageId(messageId);
        }

        message.setMessageMetadata(metadata);
    }

    private String sanitizeFileName(String fileName) {
        // Example: "a b?.pdf" becomes "a_b_.pdf"; "a  b" first becomes "a__b" and the second step
        // collapses the run to "a_b", as it also does for underscores already in the name.
        String sanitizedFileName = INVALID_FILENAME_CHARACTERS_PATTERN.matcher(fileName).replaceAll("_");
        return sanitizedFileName.replaceAll("_+", "_");
    }

    /**
     * Returns the shared cache itself, so callers can read or invalidate entries directly.
     */
    public Cache<String, SearchResponse> getAddressDetailsCache() {
        return addressDetailsCache;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
