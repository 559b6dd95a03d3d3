package com.valdador.plugin.plusksef.api.enums;

/**
 * The KSeF API a configuration talks to.
 */
public enum KsefApiVersion {
    V1("V1", "KSeF API 1.0"),
    V2("V2", "KSeF API 2.0");

    private final String version;
    private final String description;

    KsefApiVersion(String version, String description) {
        this.version = version;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
