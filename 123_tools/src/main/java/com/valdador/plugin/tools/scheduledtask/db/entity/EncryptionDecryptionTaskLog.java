/*
 * Maps one row per logged encryption or decryption event, recording when it happened, which file
 * and document class it touched, which scheduled task ran it, the outcome status and any error
 * text. Lombok generates the constructors, accessors and the builder that the log service uses to
 * assemble each row before saving it.
 */
package com.valdador.plugin.tools.scheduledtask.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
@Entity
@Table(name = EncryptionDecryptionTaskLog.TABLE_NAME)
@SequenceGenerator(name = EncryptionDecryptionTaskLog.SEQUENCER_NAME, sequenceName = EncryptionDecryptionTaskLog.SEQUENCER_NAME)
public class EncryptionDecryptionTaskLog {

	public static final String TABLE_NAME = "pm_encryption_task_log";
	public static final String ID_CNAME = "id";
	public static final String SEQUENCER_NAME = "pm_encrypt_task_log_seq";
	/**
	 * Used as the declared length of the error_message column below, so the mapping and any
	 * generated schema agree on 4000 characters.
	 */
	public static final int COLUMN_ERROR_MESSAGE_LENGTH = 4000;

	/**
	 * The primary key comes from the named sequence generator on persist, so code that builds rows
	 * leaves it null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
	@Column(name = ID_CNAME, unique = true, nullable = false)
	private Long id;

	/**
	 * Required column; the service sets it to the current time when each row is built.
	 */
	@Column(name = "date_log", nullable = false)
	private Timestamp timestamp;

	@Column(name = "filename")
	private String filename;
	
	@Column(name = "system_filename")
	private String systemFilename;

	@Column(name = "fileid")
	private Long fileId;

	/**
	 * Holds the TaskStatus constant name as text, not its ordinal.
	 */
	@Column(name = "status")
	private String status;

	@Column(name = "error_message", length = COLUMN_ERROR_MESSAGE_LENGTH)
	private String errorMessage;

	/**
	 * Holds ENCRYPTION or DECRYPTION as the enum constant name.
	 */
	@Column(name = "operation_type")
	private String operationType;

	/**
	 * Scheduled task id and name are copied at log time, so the row keeps the values of the task
	 * as it was when it ran.
	 */
	@Column(name = "scheduled_task_id")
	private Long scheduledTaskId;

	@Column(name = "scheduled_task_name")
	private String scheduledTaskName;
	
	@Column(name = "document_class_name")
	private String documentClassName;
	
	@Column(name = "document_class_id")
	private Long documentClassId;

}
