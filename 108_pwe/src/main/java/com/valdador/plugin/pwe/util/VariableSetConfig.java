/*
 * Classifies a configuration variable name as a known table setting, folding names that start with
 * certain prefixes into their prefix group and treating anything unrecognised as a column.
 */
package com.valdador.plugin.pwe.util;

public enum VariableSetConfig {
	DT_TABLE_ID, DT_TABLE_NAME, DT_COLLAPSIBLE, DT_COLLAPSED, DT_STATEFUL, DT_LOCAL, DT_CONF, DT_EVENT, DT_GROUPER,
	DT_SORTER, DT_TABLE_AUTO_HEIGHT, DT_TABLE_MIN_HEIGHT, DT_TABLE_MAX_HEIGHT, DT_CLICKS_TO_EDIT, DT_TABLE_SHOW_DELETE_CONFIRMATION, DT_BUTTONS_FILL_POSITION, DT_TABLE_HIDE_ROW_NUMBER,
	COLUMN;
	
	/**
	 * Prefix checks ignore case, so "dt_event_click" gives DT_EVENT, but other names need an exact
	 * match: "dt_table_id" makes valueOf throw and the catch returns COLUMN, as it does for null.
	 */
	public static VariableSetConfig getByName(String name) {
		try {
			if (name.toUpperCase().startsWith(VariableSetConfig.DT_CONF.toString())) {
				return VariableSetConfig.DT_CONF;
			}
			if (name.toUpperCase().startsWith(VariableSetConfig.DT_EVENT.toString())) {
				return VariableSetConfig.DT_EVENT;
			}
            if (name.toUpperCase().startsWith(VariableSetConfig.DT_GROUPER.toString())) {
                return VariableSetConfig.DT_GROUPER;
            }
            if (name.toUpperCase().startsWith(VariableSetConfig.DT_SORTER.toString())) {
                return VariableSetConfig.DT_SORTER;
            }
			return VariableSetConfig.valueOf(name);
		} catch (Exception e) {
			return VariableSetConfig.COLUMN;
		}
	}
}
