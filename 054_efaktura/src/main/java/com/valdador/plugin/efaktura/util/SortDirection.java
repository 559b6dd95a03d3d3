package com.valdador.plugin.efaktura.util;

/**
 * Direction of a sorted list.
 */
public enum SortDirection {
	ASC, DESC;

	/**
	 * Reads "asc" or "desc" in any case; anything else, null included, gives ASC.
	 */
	public static SortDirection getByName(String name) {
		for (SortDirection direction : values()) {
			if (direction.name().equalsIgnoreCase(name)) {
				return direction;
			}
		}
		return ASC;
	}
}
