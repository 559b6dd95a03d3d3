/*
 * Maps a row of the sent-messages table for JPA, built with Lombok like the other entities, with
 * ids from the sequence named by SEQUENCE_NAME. Besides the message header and body it ties the
 * consignment to a process id and a PCM configuration id, and holds four receipt slots.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.entity;

import com.valdador.plugin.plusedoreczeniaasseco.dto.ModeEnum;

import java.time.Instant;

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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One sent consignment of a process, with the ids of its receipts (UPO) once they are imported and
 * the archive files they were stored in. createdAt is the time the row was built.
 */
@Getter
@Setter
@Builder
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = SentMessageEntity.TABLE_NAME)
@SequenceGenerator(name = SentMessageEntity.SEQUENCE_NAME, sequenceName = SentMessageEntity.SEQUENCE_NAME)
public class SentMessageEntity {

    public static final String TABLE_NAME = "plus_edoreczenia_asseco_sent_messages";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_asseco_sent_messages_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * Unlike the received-messages table, message_id carries no unique flag here.
     */
    @Column(name = "message_id")
    private String messageId;

    @Column(name = "sender_e_delivery_address")
    private String senderEDeliveryAddress;

    @Column(name = "recipient_e_delivery_address")
    private String recipientEDeliveryAddress;

    @Column(name = "thread_id")
    private String threadId;

    @Column(name = "subject")
    private String subject;

    @Lob
    @Column(name = "text_body")
    private String textBody;

    @Column(name = "process_id")
    private String processId;

    @Column(name = "pcm_config_id")
    private String pcmConfigId;

    /**
     * Stored by constant name, so renaming a ModeEnum constant leaves existing rows unreadable.
     */
    @Column(name = "consignment_mode")
    @Enumerated(EnumType.STRING)
    private ModeEnum consignmentMode;

    @Builder.Default
    @Column(name = "created_at")
    private Instant createdAt = Instant.now();

    /**
     * Submission and delivery receipts each come as PDF and XML; every variant pairs the receipt's
     * String id with the Long id of the archive file holding it, and both stay null until set.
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
}
