/*
 * Builds a MessageHeaderEntity from a Message using the same sender, recipient, label and metadata
 * fields and the same lookups as MessageEntityMapper. It carries only the metadata timestamp, with
 * no receipt, submission or event dates and no text body. It adds the id of the process the header
 * belongs to and the config id. MessageHeaderServiceImpl.save calls it and passes the result to
 * its DAO.
 */
package com.valdador.plugin.plusedoreczenia.db.mapper;

import com.valdador.plugin.plusedoreczenia.db.entity.MessageHeaderEntity;
import com.valdador.plugin.plusedoreczenia.dto.Address;
import com.valdador.plugin.plusedoreczenia.dto.Contributor;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.utils.MessageParserUtils;

public class MessageHeaderMapper {

  private MessageHeaderMapper() {
  }

  /**
   * processId is copied as given, null included. edorConfig must be non-null because getConfigId
   * is called on it directly.
   */
  public static MessageHeaderEntity toEntity(Message message, String processId, EdorConfig edorConfig) {
    // Walks from message to metadata to sender once, keeping each level in a local for the field
    // lookups below.
    MessageMetadata messageMetadata = MessageParserUtils.getIfPresent(message, Message::getMessageMetadata);
    MessageAddressData from = MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getFrom);

    Address address = MessageParserUtils.getIfPresent(from, MessageAddressData::getAddress);
    Contributor contributor = MessageParserUtils.getIfPresent(from, MessageAddressData::getContributor);

    // The config id goes into a field named config here, whereas MessageEntity names it
    // pcmConfigId; the other shared fields match MessageEntityMapper one for one.
    return MessageHeaderEntity.builder()
        .labels(MessageParserUtils.getLabels(message))
        .senderEDeliveryAddress(MessageParserUtils.getIfPresent(from, MessageAddressData::getEDeliveryAddress))
        .senderAddressCountry(MessageParserUtils.getIfPresent(address, Address::getCountry))
        .senderAddressStreet(MessageParserUtils.getIfPresent(address, Address::getStreet))
        .senderAddressPostalCode(MessageParserUtils.getIfPresent(address, Address::getPostalCode))
        .senderAddressCity(MessageParserUtils.getIfPresent(address, Address::getCity))
        .senderAddressBuildingNumber(MessageParserUtils.getIfPresent(address, Address::getBuildingNumber))
        .senderAddressHouseNumber(MessageParserUtils.getIfPresent(address, Address::getHouseNumber))
        .senderFirstName(MessageParserUtils.getIfPresent(contributor, Contributor::getFirstName))
        .senderLastName(MessageParserUtils.getIfPresent(contributor, Contributor::getLastName))
        .senderCompanyName(MessageParserUtils.getIfPresent(contributor, Contributor::getCompanyName))
        .senderCompanyNameContinued(MessageParserUtils.getIfPresent(contributor, Contributor::getCompanyNameContinued))
        .recipientsEDeliveryAddresses(MessageParserUtils.getRecipientsEDeliveryAddresses(messageMetadata))
        .subject(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getSubject))
        .refToMessageId(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getRefToMessageId))
        .messageId(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getMessageId))
        .threadId(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getThreadId))
        .caseId(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getCaseId))
        .shippingService(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getShippingService))
        .timestamp(MessageParserUtils.toSqlTimestamp(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getTimestamp)))
        .processId(processId)
        .config(edorConfig.getConfigId())
        .build();
  }
}
