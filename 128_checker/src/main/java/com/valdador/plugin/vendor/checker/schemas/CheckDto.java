/*
 * Mutable holder for one check result: message, request id, a comment key and value, an IBAN
 * comment and a success flag, all set and read through plain accessors.
 */
package com.valdador.plugin.vendor.checker.schemas;

public class CheckDto {
	
	private String message;
	private String reuestId;
	private String commentKey;
	private String commentValue;
	private String commentIban;
	/**
	 * A boxed Boolean that stays null until set, so unboxing it to boolean before a value is set
	 * throws NullPointerException.
	 */
	private Boolean success;

	@Override
	public String toString() {
		// Null fields print as the text null.
		return "CheckDto [message=" + message + ", reuestId=" + reuestId + ", commentKey=" + commentKey
				+ ", commentValue=" + commentValue + ", commentIban=" + commentIban + ", success=" + success + "]";
	}
	
	public String getMessage() {
		return message;
	}
	public String getReuestId() {
		return reuestId;
	}
	public String getCommentKey() {
		return commentKey;
	}
	public String getCommentValue() {
		return commentValue;
	}
	public String getCommentIban() {
		return commentIban;
	}
	public Boolean getSuccess() {
		return success;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setReuestId(String reuestId) {
		this.reuestId = reuestId;
	}
	public void setCommentKey(String commentKey) {
		this.commentKey = commentKey;
	}
	public void setCommentValue(String commentValue) {
		this.commentValue = commentValue;
	}
	public void setCommentIban(String commentIban) {
		this.commentIban = commentIban;
	}
	public void setSuccess(Boolean success) {
		this.success = success;
	}
}
