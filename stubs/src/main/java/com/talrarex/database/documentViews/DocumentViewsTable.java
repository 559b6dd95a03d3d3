// Stands in for the workflow server's record of a document view of a process.
package com.talrarex.database.documentViews;

public class DocumentViewsTable {

	private Long id;
	private String proc_def_id;
	private String document_view_name;
	private String document_view_desc;
	private String task_def_id;
	private String user_id;
	private Long doc_class_id;
	private Boolean is_descending;
	private Integer amount;
	private String regex;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProc_def_id() {
		return proc_def_id;
	}

	public void setProc_def_id(String proc_def_id) {
		this.proc_def_id = proc_def_id;
	}

	public String getDocument_view_name() {
		return document_view_name;
	}

	public void setDocument_view_name(String document_view_name) {
		this.document_view_name = document_view_name;
	}

	public String getDocument_view_desc() {
		return document_view_desc;
	}

	public void setDocument_view_desc(String document_view_desc) {
		this.document_view_desc = document_view_desc;
	}

	public String getTask_def_id() {
		return task_def_id;
	}

	public void setTask_def_id(String task_def_id) {
		this.task_def_id = task_def_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Long getDoc_class_id() {
		return doc_class_id;
	}

	public void setDoc_class_id(Long doc_class_id) {
		this.doc_class_id = doc_class_id;
	}

	public Boolean getIs_descending() {
		return is_descending;
	}

	public void setIs_descending(Boolean is_descending) {
		this.is_descending = is_descending;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

}
