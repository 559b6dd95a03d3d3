/*
 * Declares the processing layer built on top of e-delivery calls: handling received messages and
 * their headers, sending messages with attachments, following the status of sent messages,
 * downloading UPO and updating receipt dates. The methods come in two styles: most take a parsed
 * EdorConfig, while updateSentMessageStatus, downloadUpo and updateMessageReceiptDate take the
 * configuration as a string together with a workflow Activity and a log4j Logger and return a
 * status or result object. Most methods report failure through ProcessingException;
 * downloadNewMessages, getNewMessageIds and downloadUnopenedMessages use EDeliveryException, and
 * downloadSelectedMessages declares no checked exception.
 */
package com.valdador.plugin.plusedoreczenia.service;

import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseWrapperStatus;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.DocumentsOrder;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.UpoFormat;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.UpoType;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.DownloadedMessagesDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.MessageReceiptDateUpdateResult;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SentMessageStatus;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SuccessCriteria;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.upo.UpoStatus;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.workflow.activity.Activity;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public interface ProcessingService {
    /**
     * Receives both a message id and a Message object; attachDocuments is a boxed Boolean, so null
     * is a possible argument.
     */
    void processMessage(EdorConfig edorConfig, String messageId, Map<String, String> headers,
                        Boolean attachDocuments, String labelDefinitionId, Map<String, String> attributesSources,
                        DocumentsOrder documentsOrder, Message message) throws ProcessingException;

    /**
     * sendingMode is a boxed Boolean, so implementations see null as well as true and false.
     */
    void sendNewMessage(EdorConfig edorConfig, Message message, Boolean sendingMode, String senderEdaAddress,
                        String receiver, List<WfFile> attachment) throws ProcessingException;

    List<MassageOperationResponseWrapperStatus> getStatusOfSentMessages(EdorConfig edorConfig, String messageId) throws ProcessingException;

    SentMessageStatus updateSentMessageStatus(String configuration, String username, String messageIdMappings,
                                              String errorStatusSink, String processVariables, String fileStorageDir,
                                              String outputFormat, SuccessCriteria successCriteria,
                                              Activity activity, Logger logger) throws ProcessingException;

    UpoStatus downloadUpo(Activity activity, UpoType upoType, UpoFormat upoFormat, String targetFolder,
                          String configuration, String messageId, String messageFolderNameInTargetFolder,
                          Boolean markMessageAsRead, Logger logger) throws ProcessingException;

    /**
     * One list may mix message ids and sequence numbers, and unlike the other download methods no
     * checked exception is declared.
     */
    DownloadedMessagesDto downloadSelectedMessages(EdorConfig edorConfig, String baseStoragePath, List<String> messageIdsOrSequenceNumbers);

    /**
     * Same inputs as getNewMessageIds: a storage path plus a cutoff date.
     */
    DownloadedMessagesDto downloadNewMessages(EdorConfig edorConfig, String baseStoragePath, OffsetDateTime cutoffDate) throws EDeliveryException;

    List<String> getNewMessageIds(EdorConfig edorConfig, String baseStoragePath, OffsetDateTime cutoffDate) throws EDeliveryException;

    List<Message> downloadUnopenedMessages(EdorConfig edorConfig, String baseStoragePath) throws EDeliveryException;

    void processMessageHeader(EdorConfig edorConfig, String storageName, Map<String, String> attributesMappings, Message message)
            throws ProcessingException;

    MessageReceiptDateUpdateResult updateMessageReceiptDate(String configuration, String username,
                                                           Map<String, String> attributesMappings, String errorStatusSink,
                                                           String storageName, Activity activity, Logger logger)
            throws ProcessingException;
}
