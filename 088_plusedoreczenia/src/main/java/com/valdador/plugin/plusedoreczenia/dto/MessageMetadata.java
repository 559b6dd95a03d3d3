/*
 * Describes one message: a sender and recipient list as MessageAddressData, an optional hybrid
 * shipment, subject, identifiers linking it to a prior message, thread and case, four timestamps
 * with offsets, and a shipping service. It can be built with the builder, the thirteen-argument
 * constructor or setters on an empty instance. The additionalData map is outside that constructor
 * and is filled separately.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.beans.ConstructorProperties;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MessageMetadata {

    @Nullable
    private MessageAddressData from;
    @Nullable
    private List<MessageAddressData> to;
    @Nullable
    private HybridShipment hybridShipment;
    @Nullable
    private String subject;
    @Nullable
    private String messageId;
    @Nullable
    private String refToMessageId;
    @Nullable
    private String threadId;
    @Nullable
    private String caseId;
    @Nullable
    private OffsetDateTime timestamp;
    @Nullable
    private OffsetDateTime receiptDate;
    @Nullable
    private OffsetDateTime submissionDate;
    @Nullable
    private OffsetDateTime eventDate;
    @Nullable
    private ShippingServiceEnum shippingService;
    @Nullable
    @Getter
    private final Map<String, String> additionalData = new HashMap<>();

    /**
     * The names match the parameters in order, so tools that read
     * java.beans.ConstructorProperties, such as Jackson, can bind properties to these arguments by
     * name.
     */
    @ConstructorProperties({"from", "to", "hybridShipment", "subject", "messageId", "refToMessageId", "threadId",
            "caseId", "timestamp", "receiptDate", "submissionDate", "eventDate", "shippingService"})
    public MessageMetadata(@Nullable MessageAddressData from, @Nullable List<MessageAddressData> to,
            @Nullable HybridShipment hybridShipment, @Nullable String subject, @Nullable String messageId,
            @Nullable String refToMessageId, @Nullable String threadId, @Nullable String caseId,
            @Nullable OffsetDateTime timestamp, @Nullable OffsetDateTime receiptDate,
            @Nullable OffsetDateTime submissionDate, @Nullable OffsetDateTime eventDate,
            @Nullable ShippingServiceEnum shippingService) {
        this.from = from;
        this.to = to;
        this.hybridShipment = hybridShipment;
        this.subject = subject;
        this.messageId = messageId;
        this.refToMessageId = refToMessageId;
        this.threadId = threadId;
        this.caseId = caseId;
        this.timestamp = timestamp;
        this.receiptDate = receiptDate;
        this.submissionDate = submissionDate;
        this.eventDate = eventDate;
        this.shippingService = shippingService;
    }
}
