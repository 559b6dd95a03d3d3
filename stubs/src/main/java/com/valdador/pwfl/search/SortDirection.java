// Stands in for the workflow server's SortDirection.
package com.valdador.pwfl.search;

public enum SortDirection {
	ASC, DESC;

	/** The direction as SQL writes it. */
	public String getName() {
		return name();
	}

	/** Reads "asc"/"desc" in any case; anything else gives null. */
	public static SortDirection getByName(String name) {
		for (SortDirection direction : values()) {
			if (direction.name().equalsIgnoreCase(name)) {
				return direction;
			}
		}
		return null;
	}
}
