/*
 * Declares the operations the plugin uses against the e-delivery service: listing, reading,
 * sending and deleting messages, tracking message tasks, fetching evidences and their files,
 * looking up address details and obtaining an access token. Every method except getAccessToken and
 * getAddressDetails takes an access token, so callers obtain one through getAccessToken first.
 * Every method reports failure through EDeliveryException. The offset overloads page through inbox
 * listings, while the shorter overloads start from the first message.
 */
package com.valdador.plugin.plusedoreczenia.service;

import com.valdador.plugin.plusedoreczenia.dto.Evidence;
import com.valdador.plugin.plusedoreczenia.dto.EvidenceWrapper;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseSingleWrapper;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseWrapperStatus;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageInfo;
import com.valdador.plugin.plusedoreczenia.dto.MessageTaskStatus;
import com.valdador.plugin.plusedoreczenia.dto.MessagesWrapper;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.archive.WfFile;

import java.time.OffsetDateTime;
import java.util.List;

public interface EDeliveryService {
    /**
     * Without an offset the implementation in this document starts at offset 0; use the overload
     * below to read later pages by advancing the offset.
     */
    MessagesWrapper getNewMessages(EdorConfig edorConfig, String accessToken) throws EDeliveryException;

    MessagesWrapper getNewMessages(EdorConfig edorConfig, String accessToken, Integer offset) throws EDeliveryException;

    MessagesWrapper getUnopenedMessages(EdorConfig edorConfig, String accessToken) throws EDeliveryException;

    MessagesWrapper getUnopenedMessages(EdorConfig edorConfig, String accessToken, Integer offset) throws EDeliveryException;

    List<Message> getMessage(EdorConfig edorConfig, String accessToken, String messageId) throws EDeliveryException;

    List<Message> getMessageWithAttachments(EdorConfig edorConfig, String accessToken, String messageId) throws EDeliveryException;

    MessageInfo sendNewMessage(EdorConfig edorConfig, String accessToken, Message message) throws EDeliveryException;

    MessageInfo sendNewMessageWithAttachments(EdorConfig edorConfig, String accessToken, Message message, List<WfFile> wfFiles) throws EDeliveryException;

    List<MassageOperationResponseWrapperStatus> checkMessageTaskDetails(EdorConfig edorConfig, String accessToken, String messageTaskId) throws EDeliveryException;

    MessageTaskStatus checkMessageTaskStatus(EdorConfig edorConfig, String accessToken, String messageTaskId) throws EDeliveryException;

    EvidenceWrapper getEvidences(EdorConfig edorConfig, String accessToken, String messageId) throws EDeliveryException;

    byte[] downloadEvidenceFile(EdorConfig edorConfig, String accessToken, Evidence evidence) throws EDeliveryException;

    /**
     * Takes no token: the implementation in this document fetches its own token and caches the
     * result per address for a day.
     */
    SearchResponse getAddressDetails(EdorConfig edorConfig, String address) throws EDeliveryException;

    List<MassageOperationResponseSingleWrapper> deleteMessages(EdorConfig edorConfig, String accessToken, String[] messageIds) throws EDeliveryException;

    List<Message> getMessagesOlderThanDate(EdorConfig edorConfig, String accessToken, OffsetDateTime cutoffDate) throws EDeliveryException;

    /**
     * Source of the token that the other methods expect, so it must be called before any method
     * taking accessToken.
     */
    String getAccessToken(EdorConfig edorConfig) throws EDeliveryException;
}
