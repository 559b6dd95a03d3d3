/*
 * Holds one consignment's data as a mutable bean: Lombok generates getters, setters, a no-argument
 * constructor, an all-arguments constructor taking the fields in declaration order, and a builder.
 * No field has a default, so anything left unset stays null and readers must check each value,
 * including the boxed numbers and flags.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ConsignmentRes {
    @Nullable
    private String mailbox;
    @Nullable
    private String messageId;
    @Nullable
    private String sendRequestor;
    @Nullable
    private String receiptRequestor;
    @Nullable
    private String deleteRequestor;
    @Nullable
    private String senderAddress;
    @Nullable
    private String recipientAddress;
    @Nullable
    private String subject;
    @Nullable
    private String threadId;
    @Nullable
    private String caseId;
    @Nullable
    private String groupId;
    @Nullable
    private String replyTo;
    @Nullable
    private String batchId;
    /**
     * Timestamps keep their UTC offset; compare them with isBefore or isAfter only after a null
     * check.
     */
    @Nullable
    private OffsetDateTime createTime;
    @Nullable
    private OffsetDateTime postTime;
    @Nullable
    private OffsetDateTime receiptTime;
    @Nullable
    private OffsetDateTime deleteTime;
    @Nullable
    private OffsetDateTime scheduledDeliveryTime;
    @Nullable
    private OffsetDateTime expirationTime;
    @Nullable
    private Set<OptionsEnum> options;
    @Nullable
    private ModeEnum mode;
    @Nullable
    private StateEnum state;
    @Nullable
    private ShippingServiceEnum shippingService;
    /**
     * Unboxing this Long, or the Integer postage fields below, while it is null throws
     * NullPointerException.
     */
    @Nullable
    private Long size;
    @Nullable
    private List<AttachmentVo> attachments;
    /**
     * Evidences sit in a Set, so entries that are equal under EvidenceVo's equals collapse into
     * one.
     */
    @Nullable
    private Set<EvidenceVo> evidences;
    @Nullable
    private Integer acceptedPostage;
    @Nullable
    private Integer postage;
    @Nullable
    private Boolean isInSubscriptionStorage;
    @Nullable
    private Boolean senderPublic;
    @Nullable
    private Boolean recipientPublic;
}
