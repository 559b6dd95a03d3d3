/*
 * Keeps an id list as a raw JSON array string, parsed into strings on each getIds call.
 */
package com.valdador.plugin.pzmodule.api.info;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttachedInfo {
	
	private String ids;

	public void setIds(String ids) {
		this.ids = ids;
	}

	public List<String> getIds() {
		List<String> ids = null;
		
		// Blank or null input returns null, not an empty list.
		if(StringUtils.isNotBlank(this.ids)) {
			ids = GsonFactory.getGson().fromJson(this.ids, new TypeToken<List<String>>() {}.getType());
		}
		
		return ids;
	}
}
