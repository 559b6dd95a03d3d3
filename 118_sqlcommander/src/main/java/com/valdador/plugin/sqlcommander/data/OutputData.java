/*
 * Holds the payload the REST controller serializes: an error flag, a message and the result rows
 * as column-to-value maps. As a Spring component it is a single shared bean. get looks it up
 * through SpringContext, and reset returns it to the error state between requests.
 */
package com.valdador.plugin.sqlcommander.data;

import com.valdador.pwfl.util.SpringContext;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OutputData {
	private Boolean isError;
	private String msgError;
	private List<Map<String, Object>> tableRaw;

	public OutputData() {
		super();
		// Starts as an error, so a result counts as successful only after setIsError(false).
		this.isError = true;
		this.msgError = "init";
		this.tableRaw = null;
	}
	
	public static OutputData get() {
		return SpringContext.getBean(OutputData.class);
	}

	public Boolean getIsError() {
		return isError;
	}

	public void setIsError(Boolean isError) {
		this.isError = isError;
	}

	public String getMsgError() {
		return msgError;
	}

	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}

	public List<Map<String, Object>> getTableRaw() {
		return tableRaw;
	}

	public void setTableRaw(List<Map<String, Object>> tableRaw) {
		this.tableRaw = tableRaw;
	}
	
	public void reset() {
		this.isError = true;
		this.msgError = "Reset data";
		this.tableRaw = null;
	}

	@Override
	public String toString() {
		return "OputData [isError=" + isError + ", msgError=" + msgError + ", tableRaw=" + tableRaw + "]";
	}

	
}
