/*
 * Bundles a success flag, an error message that starts empty, and a map of EntityItem values keyed
 * by string, to report a batch result.
 */
package com.valdador.plugin.vendor.checker.schemas;

import java.util.HashMap;
import java.util.Map;

public class ResponseEntityDto {

	private Boolean success;

	private String errorMessage;

	private Map<String, EntityItem> entityItemMap;

	public ResponseEntityDto(Boolean successInit) {
		this.success = successInit;
		this.entityItemMap = new HashMap<>();
		this.errorMessage = "";
	}

	/**
	 * Keeps the first item stored under a key; a later put with the same key is ignored rather
	 * than overwriting it.
	 */
	public void putToEntityItemMap(String key, EntityItem entityItem) {
		if (!this.entityItemMap.containsKey(key)) {
			this.entityItemMap.put(key, entityItem);
		}
	}

	/**
	 * Returns OK when success is true and the error message otherwise; a null success is unboxed
	 * here and throws.
	 */
	public String getStatus() {
		return success ? "OK" : this.errorMessage;
	}

	public Boolean getSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Map<String, EntityItem> getEntityItemMap() {
		return entityItemMap;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setEntityItemMap(Map<String, EntityItem> entityItemMap) {
		this.entityItemMap = entityItemMap;
	}

}
