// Stands in for the workflow server's Gson helpers for Ext JS: a store as the JSON its grids load.
package com.talrarex.util.json.extjs.gson;

import com.google.gson.Gson;
import com.talrarex.util.json.extjs.objects.JsonStore;

public class GsonCustomUtils {

	/** The store as JSON, e.g. {"records":[{"col":"value"}]}. */
	public String getJsonForExtJsonStore(JsonStore store) {
		return new Gson().toJson(store);
	}
}
