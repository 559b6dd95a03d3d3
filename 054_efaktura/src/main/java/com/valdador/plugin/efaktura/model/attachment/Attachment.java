/*
 * JPA entity storing one attachment rule row: a sender address, a detection type and value, and an
 * action type and value. fromOldAttachment builds an unsaved instance from an OldAttachment record
 * and converts its string type names into the enums used here.
 */
package com.valdador.plugin.efaktura.model.attachment;

import com.valdador.plugin.efaktura.util.AttachmentActionType;
import com.valdador.plugin.efaktura.util.AttachmentDetectionType;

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
 * The unique constraint allows at most one row per combination of sender, detection type and
 * detection value. Saving a second row with the same three values fails in the database.
 */
@Entity
@Table(name = "pm_efaktura_attachment", 
	uniqueConstraints=@UniqueConstraint(columnNames = { "email_from", "detection_type", "detection_value" }))
@SequenceGenerator(name = "efaktura_attachment", sequenceName = "pm_efaktura_attachment_id")
public class Attachment implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// Ids come from the pm_efaktura_attachment_id sequence through the efaktura_attachment
	// generator. A new instance has a null id until it is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator="efaktura_attachment")
	private Long id;
	
	@Column(name = "email_from")
	private String emailFrom;
	
	// This enum is mapped by the named custom Hibernate type rather than by standard enum mapping,
	// so stored column values follow that type's conversion.
	@Column(name = "detection_type")
	@Type(type = "com.valdador.plugin.efaktura.model.attachment.DetectionTypeEnum")
	private AttachmentDetectionType detectionType;
	
	@Column(name = "detection_value")
	private String detectionValue;
	
	// Mapped by its own custom Hibernate type, as the detection type is.
	@Column(name = "action_type")
	@Type(type = "com.valdador.plugin.efaktura.model.attachment.ActionTypeEnum")
	private AttachmentActionType actionType;
	
	@Column(name = "action_value")
	private String actionValue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmailFrom() {
		return emailFrom;
	}

	public void setEmailFrom(String emailFrom) {
		this.emailFrom = emailFrom;
	}

	public AttachmentDetectionType getDetectionType() {
		return detectionType;
	}

	public void setDetectionType(AttachmentDetectionType detectionType) {
		this.detectionType = detectionType;
	}

	public String getDetectionValue() {
		return detectionValue;
	}

	public void setDetectionValue(String detectionValue) {
		this.detectionValue = detectionValue;
	}

	public AttachmentActionType getActionType() {
		return actionType;
	}

	public void setActionType(AttachmentActionType actionType) {
		this.actionType = actionType;
	}

	public String getActionValue() {
		return actionValue;
	}

	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}	
        
        // Copies the five data fields and leaves id null, so saving the result inserts a new row.
        // The old fromEmail becomes emailFrom, and both type strings are resolved through
        // getByName. If an old record's sender, detection type and detection value already exist
        // in the table, the insert breaks the unique constraint.
        public static Attachment fromOldAttachment(OldAttachment oldAttachment) {
            Attachment attachment = new Attachment();
            attachment.setEmailFrom(oldAttachment.getFromEmail());
            attachment.setDetectionType(AttachmentDetectionType.getByName(oldAttachment.getDetectionType()));
            attachment.setDetectionValue(oldAttachment.getDetectionValue());
            attachment.setActionType(AttachmentActionType.getByName(oldAttachment.getActionType()));
            attachment.setActionValue(oldAttachment.getActionValue());
            return attachment;
        }
	
}
