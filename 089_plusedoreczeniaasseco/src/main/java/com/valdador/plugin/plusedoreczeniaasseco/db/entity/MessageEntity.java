/*
 * Maps a row of the received-messages table for JPA, with Lombok generating getters, setters, a
 * builder and two constructors: JPA needs the no-arg one and the builder calls the all-args one.
 * Ids come from the database sequence named by SEQUENCE_NAME, which the class-level
 * @SequenceGenerator declares and the id field references.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.entity;

import com.valdador.plugin.plusedoreczeniaasseco.dto.ModeEnum;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ShippingServiceEnum;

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

/**
 * One received consignment, stored once (message id is unique) with the id of the configuration
 * it was imported under.
 */
@Getter
@Setter
@Builder
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = MessageEntity.TABLE_NAME)
@SequenceGenerator(name = MessageEntity.SEQUENCE_NAME, sequenceName = MessageEntity.SEQUENCE_NAME)
public class MessageEntity {

    public static final String TABLE_NAME = "plus_edoreczenia_asseco_messages";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_asseco_messages_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;
    @Column(name = "sender_e_delivery_address")
    private String senderEDeliveryAddress;
    @Column(name = "recipient_e_delivery_address")
    private String recipientEDeliveryAddress;
    @Column(name = "subject")
    private String subject;
    /**
     * unique = true adds a constraint only when the schema is generated from these mappings;
     * Hibernate does not look for an existing message id before inserting.
     */
    @Column(name = "message_id", unique = true)
    private String messageId;
    @Column(name = "thread_id")
    private String threadId;
    /**
     * Stored by constant name (EnumType.STRING), so renaming a ShippingServiceEnum or ModeEnum
     * constant leaves existing rows unreadable, while reordering constants does no harm.
     */
    @Column(name = "shipping_service")
    @Enumerated(value = EnumType.STRING)
    private ShippingServiceEnum shippingService;
    @Column(name = "consignment_mode")
    @Enumerated(value = EnumType.STRING)
    private ModeEnum consignmentMode;
    /**
     * All four times are java.sql.Timestamp and nullable, so a time left unset is stored as NULL.
     */
    @Column(name = "create_time")
    private Timestamp createTime;
    @Column(name = "post_time")
    private Timestamp postTime;
    @Column(name = "receipt_time")
    private Timestamp receiptTime;
    @Column(name = "expiration_time")
    private Timestamp expirationTime;
    @Column(name = "config_id")
    private String configId;
}
