package com.valdador.plugin.jasfbgclient.P0063.services;

import java.util.Date;

public class MrnDocumentData {
	private String fileId;
	private String fileName;
	private String className;
	private String documentId;
	private String department;
	private String documentType;
	private String mrnNumber;
	private Date applicationDate;
	private String internalNumber;
	private String contractorNumber;
	private Date archivisationDate;

	/**
	 * @return the fileId
	 */
	public String getFileId() {
		return fileId;
	}
	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}
	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}
	/**
	 * @param department the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * @return the documentId
	 */
	public String getDocumentId() {
		return documentId;
	}
	/**
	 * @param documentId the documentId to set
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	/**
	 * @return the mrnNumber
	 */
	public String getMrnNumber() {
		return mrnNumber;
	}
	/**
	 * @param mrnNumber the mrnNumber to set
	 */
	public void setMrnNumber(String mrnNumber) {
		this.mrnNumber = mrnNumber;
	}
	/**
	 * @return the documentType
	 */
	public String getDocumentType() {
		return documentType;
	}
	/**
	 * @param documentType the documentType to set
	 */
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}
	/**
	 * @return the applicationDate
	 */
	public Date getApplicationDate() {
		return applicationDate;
	}
	/**
	 * @param applicationDate the applicationDate to set
	 */
	public void setApplicationDate(Date applicationDate) {
		this.applicationDate = applicationDate;
	}
	
	/**
	 * @return the internalNumber
	 */
	public String getInternalNumber() {
		return internalNumber;
	}
	/**
	 * @param internalNumber the internalNumber to set
	 */
	public void setInternalNumber(String internalNumber) {
		this.internalNumber = internalNumber;
	}
	/**
	 * @return the archivisationDate
	 */
	public Date getArchivisationDate() {
		return archivisationDate;
	}
	/**
	 * @param archivisationDate the archivisationDate to set
	 */
	public void setArchivisationDate(Date archivisationDate) {
		this.archivisationDate = archivisationDate;
	}
	/**
	 * @return the contractorNumber
	 */
	public String getContractorNumber() {
		return contractorNumber;
	}
	/**
	 * @param contractorNumber the contractorNumber to set
	 */
	public void setContractorNumber(String contractorNumber) {
		this.contractorNumber = contractorNumber;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
		
	
}
