/*
 * JPA entity storing one EDI-to-PDF setting per sender address: the EDI type, a template path, a
 * DOCX-to-PDF converter type and a file name. fromOldEdiToPdf builds an unsaved copy of an
 * OldEdiToPdf record.
 */
package com.valdador.plugin.efaktura.model.editopdf;

import com.valdador.plugin.efaktura.util.EdiType;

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
 * Uniqueness covers email_from alone, so each sender can hold only one row whatever its EDI type.
 * A second row for the same sender fails on save.
 */
@Entity
@Table(name = "pm_efaktura_edi_to_pdf", 
	uniqueConstraints=@UniqueConstraint(columnNames = { "email_from" }))
@SequenceGenerator(name = "efaktura_edi_to_pdf", sequenceName = "pm_efaktura_edi_to_pdf_id")
public class EdiToPdf implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator="efaktura_edi_to_pdf")
	private Long id;
	
	@Column(name = "email_from")
	private String emailFrom;
	
	// The EDI type is mapped through the named custom Hibernate type, not standard enum mapping.
	@Column(name = "edi_type")
	@Type(type = "com.valdador.plugin.efaktura.model.editopdf.EdiTypeEnum")
	private EdiType ediType;
	
	// Template paths may be up to 1024 characters, wider than the JPA default of 255 that the
	// other string columns get.
	@Column(name = "template_path", length = 1024)
	private String templatePath;
	
	// Kept as a plain string rather than an enum, so any value is stored as given.
	@Column(name = "docx_to_pdf_converter_type")
	private String docxToPdfConverterType;
	
	@Column(name = "file_name")
	private String fileName;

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

	public EdiType getEdiType() {
		return ediType;
	}

	public void setEdiType(EdiType ediType) {
		this.ediType = ediType;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}
        
        public String getDocxToPdfConverterType() {
		return docxToPdfConverterType;
	}

	public void setDocxToPdfConverterType(String docxToPdfConverterType) {
		this.docxToPdfConverterType = docxToPdfConverterType;
	}
        
        public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
        
        // Copies the five data fields with id left null, so persisting inserts a new row.
        // fromEmail maps to emailFrom, and the EDI type string is resolved through
        // EdiType.getByName. Migrating two old records with the same sender breaks the email_from
        // unique constraint on the second insert.
        public static EdiToPdf fromOldEdiToPdf(OldEdiToPdf oldEdiToPdf) {
            EdiToPdf ediToPdf = new EdiToPdf();
            ediToPdf.setEmailFrom(oldEdiToPdf.getFromEmail());
            ediToPdf.setEdiType(EdiType.getByName(oldEdiToPdf.getEdiType()));
            ediToPdf.setTemplatePath(oldEdiToPdf.getTemplatePath());
            ediToPdf.setDocxToPdfConverterType(oldEdiToPdf.getDocxToPdfConverterType());
            ediToPdf.setFileName(oldEdiToPdf.getFileName());
            return ediToPdf;
        }
        
}
