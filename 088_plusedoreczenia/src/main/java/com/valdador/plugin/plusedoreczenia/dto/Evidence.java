/*
 * Mutable holder for one evidence record tied to a message. Its own id and the message id are
 * marked non-null, while the timestamps, reason data, external data, download flag, type and
 * sender and recipient addresses may be absent. Lombok generates setters and toString, and the
 * getters return the fields as stored.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import lombok.Setter;
import lombok.ToString;

import java.time.OffsetDateTime;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@ToString
@Setter
public class Evidence {
    @Nonnull
    private String evidenceId;
    @Nonnull
    private String messageId;
    /**
     * OffsetDateTime keeps the UTC offset along with the instant.
     */
    @Nullable
    private OffsetDateTime createDate;
    @Nullable
    private OffsetDateTime eventDate;
    @Nullable
    private List<String> reasonDetails;
    @Nullable
    private String reasonId;
    @Nullable
    private String externalData;
    /**
     * Boxed, so null means no flag was set, which is separate from true or false.
     */
    @Nullable
    private Boolean downloaded;
    /**
     * Typed by EvidenceTypeEnum, whose fromValue rejects strings outside its fixed set.
     */
    @Nullable
    private EvidenceTypeEnum type;
    @Nullable
    private MessageAddressData from;
    @Nullable
    private MessageAddressData to;

    @Nonnull
    public String getEvidenceId() {
        return evidenceId;
    }

    @Nonnull
    public String getMessageId() {
        return messageId;
    }

    @Nullable
    public OffsetDateTime getCreateDate() {
        return createDate;
    }

    @Nullable
    public OffsetDateTime getEventDate() {
        return eventDate;
    }

    @Nullable
    public List<String> getReasonDetails() {
        return reasonDetails;
    }

    @Nullable
    public String getReasonId() {
        return reasonId;
    }

    @Nullable
    public String getExternalData() {
        return externalData;
    }

    @Nullable
    public Boolean getDownloaded() {
        return downloaded;
    }

    @Nullable
    public EvidenceTypeEnum getType() {
        return type;
    }

    @Nullable
    public MessageAddressData getFrom() {
        return from;
    }

    @Nullable
    public MessageAddressData getTo() {
        return to;
    }
}
