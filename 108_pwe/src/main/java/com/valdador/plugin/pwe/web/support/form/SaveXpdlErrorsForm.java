/*
 * Carries a package identifier with request headers and a list of error rows, each row a string
 * map. The headers and errors setters take JSON text and parse it with Gson.
 */
package com.valdador.plugin.pwe.web.support.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SaveXpdlErrorsForm {
	
	private String packageId;
	
	private Map<String, String> headers;
	
	private List<Map<String, String>> errors;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(String headers) {
		// Null or blank input leaves the previous value in place, so the getter returns null until
		// valid JSON arrives.
		if (StringUtils.isNotBlank(headers)) {
			this.headers = new Gson().fromJson(headers, new TypeToken<Map<String, String>>(){}.getType());
		}
	}

	public List<Map<String, String>> getErrors() {
		return errors;
	}
	
	public void setErrors(String errors) {
		if (StringUtils.isNotBlank(errors)) {
			// Each JSON array element becomes one map, e.g. [{"a":"b"}] yields a one-entry list.
			this.errors = new Gson().fromJson(errors, new TypeToken<List<Map<String, String>>>(){}.getType());
		}
	}
}
