/*
 * Reports a custom save's outcome through a success flag, an error message, a changed flag and a
 * list of attached records.
 */
package com.valdador.plugin.pzmodule.api.result;

import java.util.List;

public class CustomSaveResult {

	/**
	 * Starts true, so a result reports failure only after setSuccess(false);
	 * attachedRecordsChanged starts false.
	 */
	private boolean success = true;

	private String errorMessage;

	private boolean attachedRecordsChanged;

	/**
	 * Null until set; nothing here ties it to the changed flag.
	 */
	private List<com.valdador.plugin.pzmodule.api.record.Record> attachedRecords;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isAttachedRecordsChanged() {
		return attachedRecordsChanged;
	}

	public void setAttachedRecordsChanged(boolean attachedRecordsChanged) {
		this.attachedRecordsChanged = attachedRecordsChanged;
	}

	public List<com.valdador.plugin.pzmodule.api.record.Record> getAttachedRecords() {
		return attachedRecords;
	}

	public void setAttachedRecords(List<com.valdador.plugin.pzmodule.api.record.Record> attachedRecords) {
		this.attachedRecords = attachedRecords;
	}
	
}
