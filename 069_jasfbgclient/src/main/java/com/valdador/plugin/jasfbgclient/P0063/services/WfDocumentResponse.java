package com.valdador.plugin.jasfbgclient.P0063.services;

import java.util.Map;

public class WfDocumentResponse {
	
	
	private Map<String, String> indecies;
	
	private long fileId;
	private String fullFileName;
	private String name;
	private String path;
	private String docClassName;
	private long fileSize;
	private String upload_date;
	
	
	/**
	 * @return the indecies
	 */
	public Map<String, String> getIndecies() {
		return indecies;
	}
	/**
	 * @param indecies the indecies to set
	 */
	public void setIndecies(Map<String, String> indecies) {
		this.indecies = indecies;
	}
	/**
	 * @return the fileId
	 */
	public long getFileId() {
		return fileId;
	}
	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(long fileId) {
		this.fileId = fileId;
	}
	/**
	 * @return the fullFileName
	 */
	public String getFullFileName() {
		return fullFileName;
	}
	/**
	 * @param fullFileName the fullFileName to set
	 */
	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * @return the docClassName
	 */
	public String getDocClassName() {
		return docClassName;
	}
	/**
	 * @param docClassName the docClassName to set
	 */
	public void setDocClassName(String docClassName) {
		this.docClassName = docClassName;
	}
	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @return the upload_date
	 */
	public String getUpload_date() {
		return upload_date;
	}
	/**
	 * @param upload_date the upload_date to set
	 */
	public void setUpload_date(String upload_date) {
		this.upload_date = upload_date;
	}
	

}
