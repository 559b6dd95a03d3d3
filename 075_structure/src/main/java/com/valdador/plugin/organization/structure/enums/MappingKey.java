/*
 * Ties each constant to a fixed string key and looks constants up by that key.
 */
package com.valdador.plugin.organization.structure.enums;

public enum MappingKey {

	USER_NAME("userName"),
	USER_NUMBER("userNumber"),
	USER_EMAIL("userEmail");
	
	private final String key;
	
	MappingKey(String key) {
		this.key = key;
	}
	
	/**
	 * Scans all constants for an exact, case-sensitive match; an unknown or null key throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static MappingKey fromKey(String key) {
		for (MappingKey mapping : MappingKey.values()) {
			if (mapping.getKey().equals(key)) {
				return mapping;
			}
		}
		throw new IllegalArgumentException("Not found for " + key);
	}

	public String getKey() {
		return key;
	}
}
