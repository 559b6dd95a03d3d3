/*
 * Record reduction actions, each named by display text. getByName matches that text exactly and
 * case-sensitively, and returns JOIN_LINES for null or any unknown name, so "add lines" falls back
 * to joining.
 */
package com.valdador.plugin.efaktura.util.recordindex;

public enum RecordFormatAction {

	ADD_LINES("Add lines"), MAX_VALUE("Max value"), MIN_VALUE("Min value"), JOIN_LINES("Join lines");

	private String name;

	private RecordFormatAction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static RecordFormatAction getByName(String name) {
		if (name == null) {
			return JOIN_LINES;
		}
		for (RecordFormatAction recordFormatAction : RecordFormatAction.values()) {
			if (recordFormatAction.getName().compareTo(name) == 0) {
				return recordFormatAction;
			}
		}
		return JOIN_LINES;
	}
}
