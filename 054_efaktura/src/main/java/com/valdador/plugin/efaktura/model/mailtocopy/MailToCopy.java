/*
 * Maps a row of pm_efaktura_mail_to_copy that pairs a mail address with a message UID and a
 * MailToCopyType, with plain accessors and a sequence-generated id.
 */
package com.valdador.plugin.efaktura.model.mailtocopy;

import com.valdador.plugin.efaktura.util.MailToCopyType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

import org.hibernate.annotations.Type;

/**
 * The persistent class for the PM_EFAKTURA_MAIL_TO_COPY database table.
 * 
 */
@Entity
@Table(name = "pm_efaktura_mail_to_copy", uniqueConstraints = @UniqueConstraint(columnNames = { "email", "message_uid" }))
@SequenceGenerator(name = "efaktura_mail_to_copy", sequenceName = "pm_efaktura_mail_to_copu_id")
public class MailToCopy implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_mail_to_copy")
    private Long id;

    // The email and message_uid pair is declared unique, so a UID can be stored only once per
    // address. The same UID under a different address is a separate row.
    @Column
    private String email;

    @Column(name = "message_uid")
    private String messageUid;

    // Read and written through the Hibernate type class named below. It starts as UNKNOWN, so an
    // entity saved without a call to setMailType still carries a type rather than null.
    @Column(name="mail_type")
    @Type(type = "com.valdador.plugin.efaktura.model.mailtocopy.MailTypeEnum")
    private MailToCopyType mailType = MailToCopyType.UNKNOWN;



    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessageUid() {
        return this.messageUid;
    }

    public void setMessageUid(String messageUid) {
        this.messageUid = messageUid;
    }

    public MailToCopyType getMailType() {
        return this.mailType;
    }

    // Passing null here replaces the UNKNOWN default.
    public void setMailType(MailToCopyType mailType) {
        this.mailType = mailType;
    }

}
