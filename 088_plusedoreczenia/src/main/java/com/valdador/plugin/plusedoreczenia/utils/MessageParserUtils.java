package com.valdador.plugin.plusedoreczenia.utils;

import com.valdador.plugin.plusedoreczenia.dto.Label;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;

import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Null-safe reading of the message parts that are stored with a message.
 */
public final class MessageParserUtils {

    private MessageParserUtils() {
    }

    /** The getter's value, or null when the object is null. */
    public static <T, R> R getIfPresent(T object, Function<T, R> getter) {
        return object != null ? getter.apply(object) : null;
    }

    /** The labels, comma-joined in list order, or null when there are none. */
    public static String getLabels(Message message) {
        List<Label> labels = message != null && message.getMessageControlData() != null ? message.getMessageControlData().getLabels() : null;
        if (labels == null || labels.isEmpty()) {
            return null;
        }
        return labels.stream().map(Label::getLabel).filter(Objects::nonNull).collect(Collectors.joining(","));
    }

    /** The receipt date of the message's metadata, or null when it has none. */
    public static OffsetDateTime getReceiptDate(Message message) {
        return getIfPresent(getIfPresent(message, Message::getMessageMetadata), MessageMetadata::getReceiptDate);
    }

    /** The recipients' e-Delivery addresses, comma-joined in list order, or null when there are none. */
    public static String getRecipientsEDeliveryAddresses(MessageMetadata messageMetadata) {
        List<MessageAddressData> to = getIfPresent(messageMetadata, MessageMetadata::getTo);
        if (to == null || to.isEmpty()) {
            return null;
        }
        return to.stream().map(MessageAddressData::getEDeliveryAddress).filter(Objects::nonNull).collect(Collectors.joining(","));
    }

    public static Timestamp toSqlTimestamp(OffsetDateTime dateTime) {
        return dateTime != null ? Timestamp.from(dateTime.toInstant()) : null;
    }
}
