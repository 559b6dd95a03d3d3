/*
 * Maps one row of the plus_edoreczenia_sent_messages table to a mutable object, and offers two
 * ways to create one: direct construction or a fluent builder. The primary key comes from a
 * database sequence. Both enum fields are stored by constant name. Each attached document is kept
 * as a pair of a string id and a numeric file id. The no-argument constructor and the builder
 * stamp createdAt with the current time unless the builder was given a value, while the
 * all-arguments constructor stores createdAt exactly as passed. The submission date, shipping
 * service and HEPO flag can be set only through their setters after construction.
 */
package com.valdador.plugin.plusedoreczenia.db.entity;

import com.valdador.plugin.plusedoreczenia.dto.ShippingServiceEnum;
import com.valdador.plugin.plusedoreczenia.dto.StatusEnum;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The mapping annotations sit on the fields, so the JPA provider reads and writes the fields
 * directly rather than going through the getters and setters below.
 */
@Entity
@Table(name = SentMessageEntity.TABLE_NAME)
@SequenceGenerator(name = SentMessageEntity.SEQUENCE_NAME, sequenceName = SentMessageEntity.SEQUENCE_NAME)
public class SentMessageEntity {

    public static final String TABLE_NAME = "plus_edoreczenia_sent_messages";
    /**
     * Used both as the generator's logical name and as the database sequence name, so the two
     * always match.
     */
    public static final String SEQUENCE_NAME = "plus_edoreczenia_sent_messages_seq";

    /**
     * Left null on new objects; the provider fills it from the named sequence when the entity is
     * persisted, and a value set beforehand through setId or the builder is passed along as is.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    @Column(name = "message_task_id")
    private String messageTaskId;

    @Column(name = "message_id")
    private String messageId;

    /**
     * Stored as the enum constant's name, so renaming a StatusEnum constant leaves existing rows
     * holding a name that no longer maps to any constant.
     */
    @Column(name = "status")
    @Enumerated(EnumType.STRING)
    private StatusEnum status;

    @Column(name = "sender_e_delivery_address")
    private String senderEDeliveryAddress;

    @Column(name = "sender_company_name")
    private String senderCompanyName;

    @Column(name = "recipient_e_delivery_address")
    private String recipientEDeliveryAddress;

    @Column(name = "thread_id")
    private String threadId;

    /**
     * java.sql.Timestamp keeps sub-millisecond precision, unlike the java.util.Date used for
     * createdAt.
     */
    @Column(name = "timestamp")
    private Timestamp timestamp;

    @Column(name = "receipt_date")
    private Timestamp receiptDate;

    /**
     * Marked as a large object so message bodies are not limited to the default length of an
     * ordinary string column.
     */
    @Lob
    @Column(name = "text_body")
    private String textBody;

    @Column(name = "process_id")
    private String processId;

    @Column(name = "pcm_config_id")
    private String pcmConfigId;

    /**
     * Holds the moment the Java object was created by the no-argument constructor or by build(),
     * not the moment the row was inserted, unless a caller sets it explicitly.
     */
    @Column(name = "created_at")
    private Date createdAt;

    /**
     * Each document has a string id and a separate numeric file id; the two are independent
     * columns, and nothing in this class requires one to be set when the other is.
     */
    @Column(name = "submission_upo_pdf_id")
    private String submissionUpoPdfId;

    @Column(name = "submission_upo_pdf_file_id")
    private Long submissionUpoPdfFileId;

    @Column(name = "submission_upo_xml_id")
    private String submissionUpoXmlId;

    @Column(name = "submission_upo_xml_file_id")
    private Long submissionUpoXmlFileId;

    @Column(name = "delivery_upo_pdf_id")
    private String deliveryUpoPdfId;

    @Column(name = "delivery_upo_pdf_file_id")
    private Long deliveryUpoPdfFileId;

    @Column(name = "delivery_upo_xml_id")
    private String deliveryUpoXmlId;

    @Column(name = "delivery_upo_xml_file_id")
    private Long deliveryUpoXmlFileId;

    /**
     * Not a parameter of the all-arguments constructor and absent from the builder, so it stays
     * null after build() until setSubmissionDate is called.
     */
    @Column(name = "submission_date")
    private Timestamp submissionDate;

    /**
     * Stored by constant name like status, and like the submission date it can only be filled in
     * through its setter.
     */
    @Column(name = "shipping_service")
    @Enumerated(EnumType.STRING)
    private ShippingServiceEnum shippingService;

    /**
     * A Boolean wrapper, so the column can hold null as a third state next to true and false;
     * build() always leaves it null.
     */
    @Column(name = "eligible_for_hepo")
    private Boolean eligibleForHEPO;

    /**
     * Each call creates a new Date for the current instant, so two objects built a moment apart
     * get different creation times.
     */
    private static Date defaultCreatedAt() {
        return new Date();
    }

    /**
     * The builder's constructor is package-private, so code outside this package has to obtain a
     * builder through this method.
     */
    public static SentMessageEntityBuilder builder() {
        return new SentMessageEntityBuilder();
    }

    public Long getId() {
        return this.id;
    }

    public String getMessageTaskId() {
        return this.messageTaskId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public StatusEnum getStatus() {
        return this.status;
    }

    public String getSenderEDeliveryAddress() {
        return this.senderEDeliveryAddress;
    }

    public String getSenderCompanyName() {
        return this.senderCompanyName;
    }

    public String getRecipientEDeliveryAddress() {
        return this.recipientEDeliveryAddress;
    }

    public String getThreadId() {
        return this.threadId;
    }

    /**
     * Returns the stored Timestamp object itself, so mutating the returned value also changes this
     * entity's state; the same holds for the other Date and Timestamp getters.
     */
    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    public Timestamp getReceiptDate() {
        return this.receiptDate;
    }

    public String getTextBody() {
        return this.textBody;
    }

    public String getProcessId() {
        return this.processId;
    }

    public String getPcmConfigId() {
        return this.pcmConfigId;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public String getSubmissionUpoPdfId() {
        return this.submissionUpoPdfId;
    }

    public Long getSubmissionUpoPdfFileId() {
        return this.submissionUpoPdfFileId;
    }

    public String getSubmissionUpoXmlId() {
        return this.submissionUpoXmlId;
    }

    public Long getSubmissionUpoXmlFileId() {
        return this.submissionUpoXmlFileId;
    }

    public String getDeliveryUpoPdfId() {
        return this.deliveryUpoPdfId;
    }

    public Long getDeliveryUpoPdfFileId() {
        return this.deliveryUpoPdfFileId;
    }

    public String getDeliveryUpoXmlId() {
        return this.deliveryUpoXmlId;
    }

    public Long getDeliveryUpoXmlFileId() {
        return this.deliveryUpoXmlFileId;
    }

    /**
     * Replacing the id of an entity that is already persisted makes the provider treat it as a
     * different row, so this is meant for objects that have not been saved yet.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setMessageTaskId(final String messageTaskId) {
        this.messageTaskId = messageTaskId;
    }

    public void setMessageId(final String messageId) {
        this.messageId = messageId;
    }

    public void setStatus(final StatusEnum status) {
        this.status = status;
    }

    public void setSenderEDeliveryAddress(final String senderEDeliveryAddress) {
        this.senderEDeliveryAddress = senderEDeliveryAddress;
    }

    public void setSenderCompanyName(final String senderCompanyName) {
        this.senderCompanyName = senderCompanyName;
    }

    public void setRecipientEDeliveryAddress(final String recipientEDeliveryAddress) {
        this.recipientEDeliveryAddress = recipientEDeliveryAddress;
    }

    public void setThreadId(final String threadId) {
        this.threadId = threadId;
    }

    public void setTimestamp(final Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public void setReceiptDate(final Timestamp receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setTextBody(final String textBody) {
        this.textBody = textBody;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public void setPcmConfigId(final String pcmConfigId) {
        this.pcmConfigId = pcmConfigId;
    }

    /**
     * Unlike the builder, a null passed here is stored without any fallback to the current time.
     */
    public void setCreatedAt(final Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setSubmissionUpoPdfId(final String submissionUpoPdfId) {
        this.submissionUpoPdfId = submissionUpoPdfId;
    }

    public void setSubmissionUpoPdfFileId(final Long submissionUpoPdfFileId) {
        this.submissionUpoPdfFileId = submissionUpoPdfFileId;
    }

    public void setSubmissionUpoXmlId(final String submissionUpoXmlId) {
        this.submissionUpoXmlId = submissionUpoXmlId;
    }

    public void setSubmissionUpoXmlFileId(final Long submissionUpoXmlFileId) {
        this.submissionUpoXmlFileId = submissionUpoXmlFileId;
    }

    public void setDeliveryUpoPdfId(final String deliveryUpoPdfId) {
        this.deliveryUpoPdfId = deliveryUpoPdfId;
    }

    public void setDeliveryUpoPdfFileId(final Long deliveryUpoPdfFileId) {
        this.deliveryUpoPdfFileId = deliveryUpoPdfFileId;
    }

    public void setDeliveryUpoXmlId(final String deliveryUpoXmlId) {
        this.deliveryUpoXmlId = deliveryUpoXmlId;
    }

    public void setDeliveryUpoXmlFileId(final Long deliveryUpoXmlFileId) {
        this.deliveryUpoXmlFileId = deliveryUpoXmlFileId;
    }

    /**
     * These three accessor pairs follow the document getters and setters and cover the columns the
     * constructor and builder leave out.
     */
    public Timestamp getSubmissionDate() {
        return this.submissionDate;
    }

    public void setSubmissionDate(final Timestamp submissionDate) {
        this.submissionDate = submissionDate;
    }

    public ShippingServiceEnum getShippingService() {
        return this.shippingService;
    }

    public void setShippingService(final ShippingServiceEnum shippingService) {
        this.shippingService = shippingService;
    }

    public Boolean getEligibleForHEPO() {
        return this.eligibleForHEPO;
    }

    public void setEligibleForHEPO(final Boolean eligibleForHEPO) {
        this.eligibleForHEPO = eligibleForHEPO;
    }

    /**
     * Parameters follow field declaration order up to deliveryUpoXmlFileId; swapping two arguments
     * of the same type, such as two String ids, compiles without error, so the builder is the less
     * error-prone entry point.
     */
    public SentMessageEntity(final Long id, final String messageTaskId, final String messageId, final StatusEnum status,
            final String senderEDeliveryAddress, final String senderCompanyName,
            final String recipientEDeliveryAddress, final String threadId, final Timestamp timestamp,
            final Timestamp receiptDate, final String textBody, final String processId, final String pcmConfigId,
            final Date createdAt, final String submissionUpoPdfId, final Long submissionUpoPdfFileId,
            final String submissionUpoXmlId, final Long submissionUpoXmlFileId,
            final String deliveryUpoPdfId, final Long deliveryUpoPdfFileId,
            final String deliveryUpoXmlId, final Long deliveryUpoXmlFileId) {

        this.id = id;
        this.messageTaskId = messageTaskId;
        this.messageId = messageId;
        this.status = status;
        this.senderEDeliveryAddress = senderEDeliveryAddress;
        this.senderCompanyName = senderCompanyName;
        this.recipientEDeliveryAddress = recipientEDeliveryAddress;
        this.threadId = threadId;
        this.timestamp = timestamp;
        this.receiptDate = receiptDate;
        this.textBody = textBody;
        this.processId = processId;
        this.pcmConfigId = pcmConfigId;
        // No defaulting happens here: passing null leaves createdAt null, which differs from both
        // the no-argument constructor and build().
        this.createdAt = createdAt;
        this.submissionUpoPdfId = submissionUpoPdfId;
        this.submissionUpoPdfFileId = submissionUpoPdfFileId;
        this.submissionUpoXmlId = submissionUpoXmlId;
        this.submissionUpoXmlFileId = submissionUpoXmlFileId;
        this.deliveryUpoPdfId = deliveryUpoPdfId;
        this.deliveryUpoPdfFileId = deliveryUpoPdfFileId;
        this.deliveryUpoXmlId = deliveryUpoXmlId;
        this.deliveryUpoXmlFileId = deliveryUpoXmlFileId;
    }

    /**
     * JPA needs this constructor to instantiate entities. When a row is loaded, the provider
     * overwrites the default createdAt with the column value afterwards, so the current time
     * sticks only for objects created by application code.
     */
    public SentMessageEntity() {
        this.createdAt = defaultCreatedAt();
    }

    /**
     * Collects values in its own fields and copies them into a new entity only when build() is
     * called, so one builder can produce several entities carrying the same values.
     */
    public static class SentMessageEntityBuilder {

        private Long id;
        private String messageTaskId;
        private String messageId;
        private StatusEnum status;
        private String senderEDeliveryAddress;
        private String senderCompanyName;
        private String recipientEDeliveryAddress;
        private String threadId;
        private Timestamp timestamp;
        private Timestamp receiptDate;
        private String textBody;
        private String processId;
        private String pcmConfigId;
        /**
         * Separates "never set" from "explicitly set to null"; a null createdAtValue on its own
         * could not tell the two apart.
         */
        private boolean createdAtSet;
        /**
         * Holds whatever was passed to createdAt(), including null, and is read only in build()
         * and toString().
         */
        private Date createdAtValue;
        private String submissionUpoPdfId;
        private Long submissionUpoPdfFileId;
        private String submissionUpoXmlId;
        private Long submissionUpoXmlFileId;
        private String deliveryUpoPdfId;
        private Long deliveryUpoPdfFileId;
        private String deliveryUpoXmlId;
        private Long deliveryUpoXmlFileId;

        /**
         * Empty on purpose; every field starts at its Java default (null, or false for
         * createdAtSet) until a setter-style method is called.
         */
        SentMessageEntityBuilder() {

        }

        public SentMessageEntityBuilder id(final Long id) {
            this.id = id;
            return this;
        }

        public SentMessageEntityBuilder messageTaskId(final String messageTaskId) {
            this.messageTaskId = messageTaskId;
            return this;
        }

        public SentMessageEntityBuilder messageId(final String messageId) {
            this.messageId = messageId;
            return this;
        }

        public SentMessageEntityBuilder status(final StatusEnum status) {
            this.status = status;
            return this;
        }

        public SentMessageEntityBuilder senderEDeliveryAddress(final String senderEDeliveryAddress) {
            this.senderEDeliveryAddress = senderEDeliveryAddress;
            return this;
        }

        public SentMessageEntityBuilder senderCompanyName(final String senderCompanyName) {
            this.senderCompanyName = senderCompanyName;
            return this;
        }

        public SentMessageEntityBuilder recipientEDeliveryAddress(final String recipientEDeliveryAddress) {
            this.recipientEDeliveryAddress = recipientEDeliveryAddress;
            return this;
        }

        public SentMessageEntityBuilder threadId(final String threadId) {
            this.threadId = threadId;
            return this;
        }

        public SentMessageEntityBuilder timestamp(final Timestamp timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SentMessageEntityBuilder receiptDate(final Timestamp receiptDate) {
            this.receiptDate = receiptDate;
            return this;
        }

        public SentMessageEntityBuilder textBody(final String textBody) {
            this.textBody = textBody;
            return this;
        }

        public SentMessageEntityBuilder processId(final String processId) {
            this.processId = processId;
            return this;
        }

        public SentMessageEntityBuilder pcmConfigId(final String pcmConfigId) {
            this.pcmConfigId = pcmConfigId;
            return this;
        }

        /**
         * Calling this with null still marks the value as set, so build() then produces an entity
         * with a null creation time instead of the current one.
         */
        public SentMessageEntityBuilder createdAt(final Date createdAt) {
            this.createdAtValue = createdAt;
            this.createdAtSet = true;
            return this;
        }

        public SentMessageEntityBuilder submissionUpoPdfId(final String submissionUpoPdfId) {
            this.submissionUpoPdfId = submissionUpoPdfId;
            return this;
        }

        public SentMessageEntityBuilder submissionUpoPdfFileId(final Long submissionUpoPdfFileId) {
            this.submissionUpoPdfFileId = submissionUpoPdfFileId;
            return this;
        }

        public SentMessageEntityBuilder submissionUpoXmlId(final String submissionUpoXmlId) {
            this.submissionUpoXmlId = submissionUpoXmlId;
            return this;
        }

        public SentMessageEntityBuilder submissionUpoXmlFileId(final Long submissionUpoXmlFileId) {
            this.submissionUpoXmlFileId = submissionUpoXmlFileId;
            return this;
        }

        public SentMessageEntityBuilder deliveryUpoPdfId(final String deliveryUpoPdfId) {
            this.deliveryUpoPdfId = deliveryUpoPdfId;
            return this;
        }

        public SentMessageEntityBuilder deliveryUpoPdfFileId(final Long deliveryUpoPdfFileId) {
            this.deliveryUpoPdfFileId = deliveryUpoPdfFileId;
            return this;
        }

        public SentMessageEntityBuilder deliveryUpoXmlId(final String deliveryUpoXmlId) {
            this.deliveryUpoXmlId = deliveryUpoXmlId;
            return this;
        }

        public SentMessageEntityBuilder deliveryUpoXmlFileId(final Long deliveryUpoXmlFileId) {
            this.deliveryUpoXmlFileId = deliveryUpoXmlFileId;
            return this;
        }

        /**
         * For example, builder().messageId("m1").build() leaves createdAtSet false and gets the
         * current time, while builder().createdAt(null).build() keeps null because createdAtSet is
         * true.
         */
        public SentMessageEntity build() {
            // Copied into a local so the builder's own field stays untouched and a later build()
            // can still default again.
            Date createdAtValue = this.createdAtValue;
            // Evaluated on each build() call, so a reused builder without an explicit createdAt
            // gives each entity a fresh timestamp.
            if (!this.createdAtSet) {
                createdAtValue = SentMessageEntity.defaultCreatedAt();
            }
            // The argument order must match the all-arguments constructor exactly, because several
            // neighbouring parameters share a type and a shift would go unnoticed by the compiler.
            return new SentMessageEntity(this.id, this.messageTaskId, this.messageId, this.status,
                    this.senderEDeliveryAddress, this.senderCompanyName, this.recipientEDeliveryAddress, this.threadId,
                    this.timestamp, this.receiptDate, this.textBody, this.processId, this.pcmConfigId, createdAtValue,
                    this.submissionUpoPdfId, this.submissionUpoPdfFileId,
                    this.submissionUpoXmlId, this.submissionUpoXmlFileId,
                    this.deliveryUpoPdfId, this.deliveryUpoPdfFileId,
                    this.deliveryUpoXmlId, this.deliveryUpoXmlFileId);
        }

        @Override
        public String toString() {
            // Prints every collected value, including the full text body, but leaves out
            // createdAtSet; labels the creation time createdAt$value, so a null there may mean
            // either never set or explicitly set to null.
            return "SentMessageEntity.SentMessageEntityBuilder(id=" + this.id + ", messageTaskId=" + this.messageTaskId
                    + ", messageId=" + this.messageId + ", status=" + this.status + ", senderEDeliveryAddress="
                    + this.senderEDeliveryAddress + ", senderCompanyName=" + this.senderCompanyName
                    + ", recipientEDeliveryAddress=" + this.recipientEDeliveryAddress + ", threadId=" + this.threadId
                    + ", timestamp=" + this.timestamp + ", receiptDate=" + this.receiptDate + ", textBody="
                    + this.textBody + ", processId=" + this.processId + ", pcmConfigId=" + this.pcmConfigId
                    + ", createdAt$value=" + this.createdAtValue
                    + ", submissionUpoPdfId=" + this.submissionUpoPdfId
                    + ", submissionUpoPdfFileId=" + this.submissionUpoPdfFileId
                    + ", submissionUpoXmlId=" + this.submissionUpoXmlId
                    + ", submissionUpoXmlFileId=" + this.submissionUpoXmlFileId
                    + ", deliveryUpoPdfId=" + this.deliveryUpoPdfId
                    + ", deliveryUpoPdfFileId=" + this.deliveryUpoPdfFileId
                    + ", deliveryUpoXmlId=" + this.deliveryUpoXmlId
                    + ", deliveryUpoXmlFileId=" + this.deliveryUpoXmlFileId
                    + ")";
        }
    }
}
