// Stands in for the workflow server's form of a document class protection: the user or group, its right level and extra rights, and an optional condition on an index.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;

public class ProtectionForm extends ActionForm {

	private String userName;
	private String isGroup;
	private String rightLevel;
	private boolean addDocumentInArchive;
	private boolean addDocumentInProcess;
	private Boolean printingRight;
	private Boolean showAllDocumentsRight;
	private String conditionsLogicalConnection;
	private Boolean conditionRight = Boolean.FALSE;
	private String conditionType;
	private String indexValues;
	private String indexId;
	private String varOperator;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** "true" for a group. */
	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	/** read, modify or delete. */
	public String getRightLevel() {
		return rightLevel;
	}

	public void setRightLevel(String rightLevel) {
		this.rightLevel = rightLevel;
	}

	public boolean getAddDocumentInArchive() {
		return addDocumentInArchive;
	}

	public void setAddDocumentInArchive(boolean addDocumentInArchive) {
		this.addDocumentInArchive = addDocumentInArchive;
	}

	public boolean getAddDocumentInProcess() {
		return addDocumentInProcess;
	}

	public void setAddDocumentInProcess(boolean addDocumentInProcess) {
		this.addDocumentInProcess = addDocumentInProcess;
	}

	public Boolean getPrintingRight() {
		return printingRight;
	}

	public void setPrintingRight(Boolean printingRight) {
		this.printingRight = printingRight;
	}

	public Boolean getShowAllDocumentsRight() {
		return showAllDocumentsRight;
	}

	public void setShowAllDocumentsRight(Boolean showAllDocumentsRight) {
		this.showAllDocumentsRight = showAllDocumentsRight;
	}

	/** and / or: how the conditions of the user's protections join. */
	public String getConditionsLogicalConnection() {
		return conditionsLogicalConnection;
	}

	public void setConditionsLogicalConnection(String conditionsLogicalConnection) {
		this.conditionsLogicalConnection = conditionsLogicalConnection;
	}

	public Boolean getConditionRight() {
		return conditionRight;
	}

	public void setConditionRight(Boolean conditionRight) {
		this.conditionRight = conditionRight;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public String getIndexValues() {
		return indexValues;
	}

	public void setIndexValues(String indexValues) {
		this.indexValues = indexValues;
	}

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String getVarOperator() {
		return varOperator;
	}

	public void setVarOperator(String varOperator) {
		this.varOperator = varOperator;
	}
}
