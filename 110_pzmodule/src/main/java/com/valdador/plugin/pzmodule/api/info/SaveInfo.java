/*
 * Carries the data for a save request: plain process and activity ids, plus parent values and
 * initially attached records. The last two are kept as JSON strings and parsed on each read. For
 * blank input those two getters return defaults rather than null.
 */
package com.valdador.plugin.pzmodule.api.info;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SaveInfo {

	private String processId;

	private String activityId;

	private String parentValues;

	/**
	 * Raw JSON array of Record maps that stays unparsed until it is read.
	 */
	private String initiallyAttachedRecords;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public ParentValues getParentValues() {
		// This default, with both fields null, is returned when the string is blank.
		ParentValues parentValues = new ParentValues();

		if (StringUtils.isNotBlank(this.parentValues)) {
			parentValues = GsonFactory.getGson().fromJson(this.parentValues,
					new TypeToken<ParentValues>() {}.getType());
		}

		return parentValues;
	}

	public void setParentValues(String parentValues) {
		this.parentValues = parentValues;
	}

	public List<com.valdador.plugin.pzmodule.api.record.Record> getInitiallyAttachedRecords() {
		// Each call parses anew, so edits to the returned list are not kept in this object.
		List<com.valdador.plugin.pzmodule.api.record.Record> initiallyAttachedRecords = new ArrayList<>();

		if (StringUtils.isNotBlank(this.initiallyAttachedRecords)) {
			initiallyAttachedRecords = GsonFactory.getGson().fromJson(this.initiallyAttachedRecords,
					new TypeToken<List<com.valdador.plugin.pzmodule.api.record.Record>>() {}.getType());
		}

		return initiallyAttachedRecords;
	}

	public void setInitiallyAttachedRecords(String initiallyAttachedRecords) {
		this.initiallyAttachedRecords = initiallyAttachedRecords;
	}

}
