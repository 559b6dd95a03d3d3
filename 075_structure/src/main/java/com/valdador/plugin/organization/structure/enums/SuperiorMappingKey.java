/*
 * Enumerates the four superior mapping keys, each tied to a fixed string. fromKey scans values()
 * and matches that string exactly, with case counting.
 */
package com.valdador.plugin.organization.structure.enums;

public enum  SuperiorMappingKey {

    SUPERIOR_NAME("superiorName"),
    SUPERIOR_NUMBER("superiorNumber"),
    SUPERIOR_FULLNAME("superiorFullName"),
    SUPERIOR_FULLNAMEREV("superiorFullNameRev");

    private final String key;

    SuperiorMappingKey(String key) {
        this.key = key;
    }

    /**
     * An unknown or null key matches nothing and ends in IllegalArgumentException; the method
     * never returns null.
     */
    public static SuperiorMappingKey fromKey(String key) {
        for (SuperiorMappingKey mapping : values()) {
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
