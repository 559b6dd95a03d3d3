/*
 * Enumerates three user mapping keys with their string forms, which fromKey resolves back by an
 * exact, case-sensitive scan of values().
 */
package com.valdador.plugin.organization.structure.enums;

public enum UserMappingKey {

    USER_NAME("userName"),
    USER_NUMBER("userNumber"),
    USER_EMAIL("userEmail");

    private final String key;

    UserMappingKey(String key) {
        this.key = key;
    }

    /**
     * Unknown or null input throws IllegalArgumentException instead of returning null.
     */
    public static UserMappingKey fromKey(String key) {
        for (UserMappingKey mapping : values()) {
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
