/*
 * A JPA entity, with Lombok-generated builder, getters, setters and constructors, that stores one
 * message header per row: sender address and identity, recipients, subject, threading and case
 * identifiers, shipping service, timestamp, process id and config. The id comes from the class's
 * named sequence. No field here is marked non-null, so the builder or the no-args constructor can
 * leave any field unset.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = MessageHeaderEntity.TABLE_NAME)
@SequenceGenerator(name = MessageHeaderEntity.SEQUENCE_NAME, sequenceName = MessageHeaderEntity.SEQUENCE_NAME)
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MessageHeaderEntity {

    /**
     * Both names are compile-time constants because the class annotations refer to them.
     */
    public static final String TABLE_NAME = "plus_edoreczenia_message_headers";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_message_headers_seq";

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
     * The name is plural, but all recipients share this one String column.
     */
    @Column(name = "recipients_e_delivery_addresses")
    private String recipientsEDeliveryAddresses;

    @Column(name = "subject")
    private String subject;

    @Column(name = "ref_to_message_id")
    private String refToMessageId;

    /**
     * unique only affects a schema generated from this mapping, where a second row with the same
     * message id fails on insert.
     */
    @Column(name = "message_id", unique = true)
    private String messageId;

    @Column(name = "thread_id")
    private String threadId;

    @Column(name = "case_id")
    private String caseId;

    /**
     * STRING stores the constant's name, so renaming a ShippingServiceEnum constant stops existing
     * rows from loading, while reordering constants is harmless.
     */
    @Column(name = "shipping_service")
    @Enumerated(EnumType.STRING)
    private ShippingServiceEnum shippingService;

    @Column(name = "timestamp")
    private Timestamp timestamp;
    
    @Column(name = "process_id")
    private String processId;

    @Column(name = "config")
    private String config;
}
