/*
 * Maps a row of pm_efaktura_mail_to_delete that pairs a mail address with a message UID, with
 * plain accessors and an id taken from the pm_efaktura_mail_to_delete_id sequence.
 */
package com.valdador.plugin.efaktura.model.mailtodelete;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

/**
 * The persistent class for the PM_EFAKTURA_MAIL_TO_DELETE database table.
 * 
 */
@Entity
@Table(name = "pm_efaktura_mail_to_delete", uniqueConstraints = @UniqueConstraint(columnNames = { "email", "message_uid" }))
@SequenceGenerator(name = "efaktura_mail_to_delete", sequenceName = "pm_efaktura_mail_to_delete_id")
public class MailToDelete implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_mail_to_delete")
    private Long id;

    // The email and message_uid pair is declared unique, so a given UID is stored at most once per
    // address. The same UID may still appear under several different addresses.
    @Column
    private String email;

    @Column(name = "message_uid")
    private String messageUid;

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

    

}
