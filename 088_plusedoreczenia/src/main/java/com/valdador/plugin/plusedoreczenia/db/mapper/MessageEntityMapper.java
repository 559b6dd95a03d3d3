/*
 * Flattens a nested Message into one MessageEntity row. The row holds the sender's e-Delivery
 * address, postal address and person or company names, plus recipient addresses, labels, message,
 * thread and case ids, four timestamps and the text body, all stamped with the config id. Each
 * nested part is read once through MessageParserUtils.getIfPresent and reused for every field
 * below it. The class has only a static method and a private constructor, so it is never
 * instantiated.
 */
package com.valdador.plugin.plusedoreczenia.db.mapper;

import com.valdador.plugin.plusedoreczenia.db.entity.MessageEntity;
import com.valdador.plugin.plusedoreczenia.dto.Address;
import com.valdador.plugin.plusedoreczenia.dto.Contributor;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.utils.MessageParserUtils;

import java.util.Objects;

public class MessageEntityMapper {

  private MessageEntityMapper() {
  }

  /**
   * Builds a new, unsaved entity; MessageServiceImpl.save hands the result to its DAO. edorConfig
   * must not be null, because getConfigId is called on it directly, while parts of message are
   * read only through MessageParserUtils.
   */
  public static MessageEntity toEntity(Message message, EdorConfig edorConfig) {
    // Resolves the path from message to metadata to sender once into locals, so each builder call
    // below takes one step from a known parent instead of repeating the whole chain.
    MessageMetadata messageMetadata = MessageParserUtils.getIfPresent(message, Message::getMessageMetadata);
    MessageAddressData from = MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getFrom);

    // Address and contributor both hang off the sender. Address feeds the six senderAddress fields
    // and contributor feeds the four name fields.
    Address address = MessageParserUtils.getIfPresent(from, MessageAddressData::getAddress);
    Contributor contributor = MessageParserUtils.getIfPresent(from, MessageAddressData::getContributor);

    // Dates pass through toSqlTimestamp to fit the entity's SQL timestamp fields, and receiptDate
    // is the only one taken from the whole message by getReceiptDate rather than from metadata.
    // textBody uses Objects.toString with an empty default, so a missing body is stored as an
    // empty string, not null.
    return MessageEntity.builder()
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
        .receiptDate(MessageParserUtils.toSqlTimestamp(MessageParserUtils.getReceiptDate(message)))
        .submissionDate(MessageParserUtils.toSqlTimestamp(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getSubmissionDate)))
        .eventDate(MessageParserUtils.toSqlTimestamp(MessageParserUtils.getIfPresent(messageMetadata, MessageMetadata::getEventDate)))
        .textBody(Objects.toString(MessageParserUtils.getIfPresent(message, Message::getTextBody), ""))
        .pcmConfigId(edorConfig.getConfigId())
        .build();
  }
}
