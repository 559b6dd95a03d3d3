/*
 * Maps one row recording an attachment already read from a mailbox, with a surrogate id drawn from
 * the sequence named in the generator. Lombok generates a getter and a setter for each instance
 * field.
 */
package com.valdador.plugin.efaktura.model.seenattachment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * An attachment already read from a mailbox: the mailbox, the message, the file's name and MD5.
 */
@Entity
@Table(name = "pm_efaktura_seen_attachment")
@SequenceGenerator(name = "efaktura_seen_attachment", sequenceName = "pm_efaktura_seen_attachment_id")
@Getter
@Setter
public class SeenAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_seen_attachment")
    private Long id;

    @Column
    private String email;

    /**
     * The message's id within the mailbox, kept as text.
     */
    @Column(name = "message_uid")
    private String messageUid;

    /**
     * File names of up to 1024 characters fit this column.
     */
    @Column(name = "file_name", length = 1024)
    private String fileName;

    /**
     * The column holds up to 512 characters, well above the 32 that a hexadecimal MD5 needs.
     */
    @Column(name = "file_md5", length = 512)
    private String fileMd5;

    @Column(name = "date_of_read")
    private Date dateOfRead;
}
