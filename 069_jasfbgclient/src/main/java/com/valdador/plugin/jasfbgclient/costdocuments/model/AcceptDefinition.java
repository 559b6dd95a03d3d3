/*
 * JPA entity over jasfbg_definicje_akceptacji: a flat row of strings plus an integer limit. Fields
 * without @Column take column names from the provider's default naming, and the database generates
 * the id on insert.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Who accepts cost documents: a user in an acceptance role, for a document category and type (empty: any) of a company, up to an amount.
 */
@Entity
@Table(name = "jasfbg_definicje_akceptacji")
public class AcceptDefinition {

	/**
	 * IDENTITY leaves the id to the table's auto-increment column, so it is null until the row is
	 * inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Held as plain text, so category and type values are compared as strings by whatever reads
	 * them.
	 */
	private String documentCategory;
	private String documentType;
	/**
	 * The company identifier is a string here, not a link to another entity.
	 */
	private String idFirma;
	private String role;
	private String userName;
	/**
	 * Only whole numbers are stored; a null leaves the limit unset.
	 */
	private Integer limitAmout;
	/**
	 * Held as a string, not a boolean, so the values it takes are not fixed by this class.
	 */
	private String sendNotification;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDocumentCategory() {
		return documentCategory;
	}

	public void setDocumentCategory(String documentCategory) {
		this.documentCategory = documentCategory;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getIdFirma() {
		return idFirma;
	}

	public void setIdFirma(String idFirma) {
		this.idFirma = idFirma;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getLimitAmout() {
		return limitAmout;
	}

	public void setLimitAmout(Integer limitAmout) {
		this.limitAmout = limitAmout;
	}

	public String getSendNotification() {
		return sendNotification;
	}

	public void setSendNotification(String sendNotification) {
		this.sendNotification = sendNotification;
	}

}
