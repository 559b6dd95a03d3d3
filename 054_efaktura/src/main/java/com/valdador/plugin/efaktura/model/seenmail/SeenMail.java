/*
 * JPA entity recording that a message, keyed by email address and message UID, was read. The table
 * rejects a second row with the same pair, and Lombok equality uses the same two fields, so id
 * plays no part in equals or hashCode. IDs are drawn from a named database sequence, and a static
 * factory copies a legacy OldSeenMail into a new entity.
 */
package com.valdador.plugin.efaktura.model.seenmail;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "pm_efaktura_seen_mail",
        uniqueConstraints={@UniqueConstraint(columnNames = {"email", "message_uid"})})
@SequenceGenerator(
        name = "efaktura_seen_mail",
        sequenceName = "pm_efaktura_seen_mail_id"
)
@Getter
@Setter
@EqualsAndHashCode(of = {"email", "messageUid"})
public class SeenMail implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_seen_mail")
    private Long id;

    @Column
    private String email;

    @Column(name = "message_uid")
    private String messageUid;

    @Column(name = "date_of_read")
    private Date dateOfRead;

    @Column(name = "attachment_message_id")
    private String attachmentMessageId;

    // Starts as false rather than null, the same value the factory sets explicitly.
    @Column(name = "local_save_failed")
    private Boolean localSaveFailed = false;

    @Column(name = "eml_md5", length = 512)
    private String emlMd5;

    // Copies the four fields both classes share; id is left null for the sequence to fill on
    // persist, and emlMd5 stays null.
    public static SeenMail fromOldSeenMail(OldSeenMail oldSeenMail) {
        SeenMail seenMail = new SeenMail();
        seenMail.setEmail(oldSeenMail.getEmail());
        seenMail.setMessageUid(oldSeenMail.getMessageUid());
        seenMail.setDateOfRead(oldSeenMail.getDateOfRead());
        seenMail.setAttachmentMessageId(oldSeenMail.getAttachmentMessageId());
        seenMail.setLocalSaveFailed(false);
        return seenMail;
    }
}
