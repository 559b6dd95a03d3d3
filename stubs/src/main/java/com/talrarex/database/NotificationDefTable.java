// Stands in for the workflow server's record of a notification definition: an e-mail sent from activities of processes.
package com.talrarex.database;

public class NotificationDefTable {

	private Long id;
	private String name;
	private String subject;
	private String templatePath;
	private String conditionType;
	private String conditionVarName;
	private String conditionVal;
	private Boolean recipientPerformer;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public String getConditionVarName() {
		return conditionVarName;
	}

	public void setConditionVarName(String conditionVarName) {
		this.conditionVarName = conditionVarName;
	}

	public String getConditionVal() {
		return conditionVal;
	}

	public void setConditionVal(String conditionVal) {
		this.conditionVal = conditionVal;
	}

	public Boolean getRecipientPerformer() {
		return recipientPerformer;
	}

	public void setRecipientPerformer(Boolean recipientPerformer) {
		this.recipientPerformer = recipientPerformer;
	}

}
