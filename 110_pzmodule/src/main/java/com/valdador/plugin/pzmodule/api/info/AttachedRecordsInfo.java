/*
 * Keeps attached records as a raw JSON array string and turns it into Record maps when read.
 */
package com.valdador.plugin.pzmodule.api.info;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttachedRecordsInfo {

	private String attachedRecords;

	public List<com.valdador.plugin.pzmodule.api.record.Record> getAttachedRecords() {
		// Starts empty, so blank or null input yields an empty list, unlike the null from the id
		// and filter getters.
		List<com.valdador.plugin.pzmodule.api.record.Record> attachedRecords = new ArrayList<>();

		if (StringUtils.isNotBlank(this.attachedRecords)) {
			attachedRecords = GsonFactory.getGson().fromJson(this.attachedRecords,
					new TypeToken<List<com.valdador.plugin.pzmodule.api.record.Record>>() {}.getType());
		}

		return attachedRecords;
	}

	public void setAttachedRecords(String attachedRecords) {
		this.attachedRecords = attachedRecords;
	}
	
}
