/*
 * A string-to-string map of update parameters that mixes control values with record fields. Typed
 * getters read the control values: the boolean and the two JSON-encoded maps are parsed on each
 * call. getRecord copies every other entry into a new Record.
 */
package com.valdador.plugin.pzmodule.object;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;
import com.valdador.plugin.pzmodule.api.record.Record;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RecordUpdate extends HashMap<String, String> {

	private static final long serialVersionUID = -3405718632362948319L;

	private static final String CONFIGURATION_ID_PARAM_NAME = "configurationId";
	private static final String ATTACHED_PARAM_NAME = "attached";
	private static final String ACTIVITY_CONTEXT_PARAM_NAME = "activityContext";
	private static final String EXTRA_PARAMETERS_PARAM_NAME = "extraParameters";
	private static final String PROCESS_ID_PARAM_NAME = "processId";
	private static final String ACTIVITY_ID_PARAM_NAME = "activityId";
	private static final String PARENT_VALUES_PARAM_NAME = "parentValues";
	private static final String PREVENT_COUNT_PARAM_NAME = "preventCount";
	private static final String MODIFIED_COLUMN_ID_PARAM_NAME = "modifiedColumnId";

	/**
	 * Any key missing from this list is copied into the Record. A new control parameter must be
	 * added here, or it will appear as a record field.
	 */
	private static final List<String> NO_RECORD_PARAM_NAMES = Arrays.asList(CONFIGURATION_ID_PARAM_NAME,
			ATTACHED_PARAM_NAME, ACTIVITY_CONTEXT_PARAM_NAME, EXTRA_PARAMETERS_PARAM_NAME, PROCESS_ID_PARAM_NAME,
			ACTIVITY_ID_PARAM_NAME, PARENT_VALUES_PARAM_NAME, PREVENT_COUNT_PARAM_NAME, MODIFIED_COLUMN_ID_PARAM_NAME);

	public String getConfigurationId() {
		return get(CONFIGURATION_ID_PARAM_NAME);
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case; a missing key (null) or any
	 * other text gives false.
	 */
	public boolean getAttached() {
		return Boolean.valueOf(get(ATTACHED_PARAM_NAME));
	}

	public Map<String, Object> getActivityContext() {
		return getMapParameter(ACTIVITY_CONTEXT_PARAM_NAME);
	}

	public Map<String, Object> getExtraParameters() {
		return getMapParameter(EXTRA_PARAMETERS_PARAM_NAME);
	}

	public String getModifiedColumnId() {
		return get(MODIFIED_COLUMN_ID_PARAM_NAME);
	}

	/**
	 * Parses the value as a JSON object on every call, using the shared Gson instance. A missing
	 * or blank value returns null. Text that is not valid JSON makes Gson throw instead.
	 */
	public Map<String, Object> getMapParameter(final String name) {
		String value = get(name);
		if (StringUtils.isNotBlank(value)) {
			return (Map<String, Object>) GsonFactory.getGson().fromJson(value,
					new TypeToken<Map<String, Object>>() {
					}.getType());
		}
		return null;
	}

	/**
	 * Builds a fresh Record on each call from the current entries, so later changes to this map do
	 * not reach Records already returned.
	 */
	public Record getRecord() {
		Record record = new Record();
		forEach((k, v) -> addToRecord(record, k, v));
		return record;
	}

	/**
	 * Public, so callers can apply the same control-key filter when filling a Record of their own.
	 */
	public void addToRecord(final Record record, final String key, final String value) {
		if (!NO_RECORD_PARAM_NAMES.contains(key)) {
			record.put(key, value);
		}
	}

}
