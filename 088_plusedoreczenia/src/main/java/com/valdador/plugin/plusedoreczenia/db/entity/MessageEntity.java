/*
 * Maps one stored message to a row of the table named by TABLE_NAME, with sender details flattened
 * into separate columns and dates held as SQL timestamps. Lombok generates the accessors, builder
 * and both constructors, so the class holds only field-to-column mappings.
 */
package com.valdador.plugin.plusedoreczenia.db.entity;

import com.valdador.plugin.plusedoreczenia.dto.ShippingServiceEnum;

import java.sql.Timestamp;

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

@Getter
@Setter
@Builder
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = MessageEntity.TABLE_NAME)
@SequenceGenerator(name = MessageEntity.SEQUENCE_NAME,
    sequenceName = MessageEntity.SEQUENCE_NAME)
public class MessageEntity {

    public static final String TABLE_NAME = "plus_edoreczenia_messages";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_messages_seq";

    /**
     * Values come from the sequence declared on the class through the generator name, so new
     * entities should leave id null and let the provider assign it on persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;
    @Column(name = "labels")
    private String labels;
    @Column(name = "sender_e_delivery_address")
    private String senderEDeliveryAddress;
    @Column(name = "sender_address_country")
    private String senderAddressCountry;
    @Column(name = "sender_address_street")
    private String senderAddressStreet;
    @Column(name = "sender_address_postal_code")
    private String senderAddressPostalCode;
    @Column(name = "sender_address_city")
    private String senderAddressCity;
    @Column(name = "sender_address_building_number")
    private String senderAddressBuildingNumber;
    @Column(name = "sender_address_house_number")
    private String senderAddressHouseNumber;
    @Column(name = "sender_first_name")
    private String senderFirstName;
    @Column(name = "sender_last_name")
    private String senderLastName;
    @Column(name = "sender_company_name")
    private String senderCompanyName;
    @Column(name = "sender_company_name_continued")
    private String senderCompanyNameContinued;
    /**
     * Several recipient addresses share this single text column, and no splitting or joining
     * happens in this class.
     */
    @Column(name = "recipients_e_delivery_addresses")
    private String recipientsEDeliveryAddresses;
    @Column(name = "subject")
    private String subject;
    @Column(name = "ref_to_message_id")
    private String refToMessageId;
    /**
     * The unique flag only shapes provider-generated schema; where it applies, saving a second row
     * with the same messageId fails at flush.
     */
    @Column(name = "message_id", unique = true)
    private String messageId;
    @Column(name = "thread_id")
    private String threadId;
    @Column(name = "case_id")
    private String caseId;
    /**
     * STRING stores the constant's name, so renaming a constant leaves older rows unreadable,
     * while reordering constants is harmless.
     */
    @Column(name = "shipping_service")
    @Enumerated(value = EnumType.STRING)
    private ShippingServiceEnum shippingService;
    @Column(name = "timestamp")
    private Timestamp timestamp;
    @Column(name = "receipt_date")
    private Timestamp receiptDate;
    @Column(name = "submission_date")
    private Timestamp submissionDate;
    @Column(name = "event_date")
    private Timestamp eventDate;
    @Lob
    @Column(name = "text_body")
    private String textBody;
    @Column(name = "pcm_config_id")
    private String pcmConfigId;

}
