/*
 * Holds one evidence record as a mutable bean whose twelve fields may all be null. It can be
 * filled in two ways: the no-argument constructor followed by setters, or builder() with chained
 * calls ending in build(). The builder keeps its own fields and hands them to the all-arguments
 * constructor only inside build(). Setting a builder field after a build therefore leaves
 * already-built objects unchanged.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.time.OffsetDateTime;
import java.util.Set;

import javax.annotation.Nullable;

public class EvidenceRes {
    @Nullable
    private String evidenceId;
    @Nullable
    private String mailbox;
    /**
     * eventTime is a raw String, while createdTime is an OffsetDateTime. The two cannot be
     * compared directly, and eventTime is never parsed or checked in this class.
     */
    @Nullable
    private String eventTime;
    /**
     * Reasons are plain strings, not EventReasonsEnum, so codes outside that enum are accepted and
     * no fromValue check runs on them. Because this is a Set, two identical codes collapse into
     * one entry.
     */
    @Nullable
    private Set<String> eventReasons;
    @Nullable
    private String evidenceType;
    @Nullable
    private String issuer;
    @Nullable
    private String messageId;
    @Nullable
    private String senderAddress;
    @Nullable
    private String recipientAddress;
    @Nullable
    private String validationId;
    @Nullable
    private ValidationStateEnum validationState;
    @Nullable
    private OffsetDateTime createdTime;

    /**
     * Each call returns a fresh builder with every field null, and any field not set before
     * build() stays null in the result.
     */
    public static EvidenceRes.EvidenceResBuilder builder() {
        return new EvidenceRes.EvidenceResBuilder();
    }

    @Nullable
    public String getEvidenceId() {
        return this.evidenceId;
    }

    @Nullable
    public String getMailbox() {
        return this.mailbox;
    }

    @Nullable
    public String getEventTime() {
        return this.eventTime;
    }

    @Nullable
    public Set<String> getEventReasons() {
        return this.eventReasons;
    }

    @Nullable
    public String getEvidenceType() {
        return this.evidenceType;
    }

    @Nullable
    public String getIssuer() {
        return this.issuer;
    }

    @Nullable
    public String getMessageId() {
        return this.messageId;
    }

    @Nullable
    public String getSenderAddress() {
        return this.senderAddress;
    }

    @Nullable
    public String getRecipientAddress() {
        return this.recipientAddress;
    }

    @Nullable
    public String getValidationId() {
        return this.validationId;
    }

    @Nullable
    public ValidationStateEnum getValidationState() {
        return this.validationState;
    }

    @Nullable
    public OffsetDateTime getCreatedTime() {
        return this.createdTime;
    }

    public void setEvidenceId(@Nullable final String evidenceId) {
        this.evidenceId = evidenceId;
    }

    public void setMailbox(@Nullable final String mailbox) {
        this.mailbox = mailbox;
    }

    public void setEventTime(@Nullable final String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventReasons(@Nullable final Set<String> eventReasons) {
        this.eventReasons = eventReasons;
    }

    public void setEvidenceType(@Nullable final String evidenceType) {
        this.evidenceType = evidenceType;
    }

    public void setIssuer(@Nullable final String issuer) {
        this.issuer = issuer;
    }

    public void setMessageId(@Nullable final String messageId) {
        this.messageId = messageId;
    }

    public void setSenderAddress(@Nullable final String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public void setRecipientAddress(@Nullable final String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setValidationId(@Nullable final String validationId) {
        this.validationId = validationId;
    }

    public void setValidationState(@Nullable final ValidationStateEnum validationState) {
        this.validationState = validationState;
    }

    public void setCreatedTime(@Nullable final OffsetDateTime createdTime) {
        this.createdTime = createdTime;
    }

    public EvidenceRes() {
    }

    /**
     * Arguments are assigned by position, and build() passes them in this exact order. Most
     * parameters are Strings, so swapping two here without changing build() still compiles but
     * silently moves, for example, senderAddress into recipientAddress.
     */
    public EvidenceRes(@Nullable final String evidenceId, @Nullable final String mailbox, @Nullable final String eventTime, @Nullable final Set<String> eventReasons, @Nullable final String evidenceType, @Nullable final String issuer, @Nullable final String messageId, @Nullable final String senderAddress, @Nullable final String recipientAddress, @Nullable final String validationId, @Nullable final ValidationStateEnum validationState, @Nullable final OffsetDateTime createdTime) {
        this.evidenceId = evidenceId;
        this.mailbox = mailbox;
        this.eventTime = eventTime;
        this.eventReasons = eventReasons;
        this.evidenceType = evidenceType;
        this.issuer = issuer;
        this.messageId = messageId;
        this.senderAddress = senderAddress;
        this.recipientAddress = recipientAddress;
        this.validationId = validationId;
        this.validationState = validationState;
        this.createdTime = createdTime;
    }

    public static class EvidenceResBuilder {
        private String evidenceId;
        private String mailbox;
        private String eventTime;
        private Set<String> eventReasons;
        private String evidenceType;
        private String issuer;
        private String messageId;
        private String senderAddress;
        private String recipientAddress;
        private String validationId;
        private ValidationStateEnum validationState;
        private OffsetDateTime createdTime;

        /**
         * Because this constructor is package-private, code outside this package can get a builder
         * only through EvidenceRes.builder().
         */
        EvidenceResBuilder() {
        }

        /**
         * Each setter stores its argument and returns this, so calls chain, as in
         * EvidenceRes.builder().evidenceId(id).mailbox(box).build(). Calling the same setter twice
         * keeps the last value.
         */
        public EvidenceRes.EvidenceResBuilder evidenceId(@Nullable final String evidenceId) {
            this.evidenceId = evidenceId;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder mailbox(@Nullable final String mailbox) {
            this.mailbox = mailbox;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder eventTime(@Nullable final String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        /**
         * The set is stored by reference, so the builder and every object built from it share one
         * instance. Later changes to that set appear in all of them.
         */
        public EvidenceRes.EvidenceResBuilder eventReasons(@Nullable final Set<String> eventReasons) {
            this.eventReasons = eventReasons;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder evidenceType(@Nullable final String evidenceType) {
            this.evidenceType = evidenceType;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder issuer(@Nullable final String issuer) {
            this.issuer = issuer;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder messageId(@Nullable final String messageId) {
            this.messageId = messageId;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder senderAddress(@Nullable final String senderAddress) {
            this.senderAddress = senderAddress;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder recipientAddress(@Nullable final String recipientAddress) {
            this.recipientAddress = recipientAddress;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder validationId(@Nullable final String validationId) {
            this.validationId = validationId;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder validationState(@Nullable final ValidationStateEnum validationState) {
            this.validationState = validationState;
            return this;
        }

        public EvidenceRes.EvidenceResBuilder createdTime(@Nullable final OffsetDateTime createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * Every call creates a new EvidenceRes from the builder's current state, so one builder
         * can produce several objects that differ only in the fields changed between calls.
         */
        public EvidenceRes build() {
            return new EvidenceRes(this.evidenceId, this.mailbox, this.eventTime, this.eventReasons, this.evidenceType, this.issuer, this.messageId, this.senderAddress, this.recipientAddress, this.validationId, this.validationState, this.createdTime);
        }

        /**
         * Prints all twelve fields with their current values, and a field that is unset shows as
         * null.
         */
        public String toString() {
            return "EvidenceRes.EvidenceResBuilder(evidenceId=" + this.evidenceId + ", mailbox=" + this.mailbox + ", eventTime=" + this.eventTime + ", eventReasons=" + this.eventReasons + ", evidenceType=" + this.evidenceType + ", issuer=" + this.issuer + ", messageId=" + this.messageId + ", senderAddress=" + this.senderAddress + ", recipientAddress=" + this.recipientAddress + ", validationId=" + this.validationId + ", validationState=" + this.validationState + ", createdTime=" + this.createdTime + ")";
        }
    }
}
