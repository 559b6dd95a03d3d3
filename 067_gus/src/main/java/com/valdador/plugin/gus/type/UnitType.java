package com.valdador.plugin.gus.type;

/**
 * Kind of a registered unit, as the registry's "Typ" gives it.
 */
public enum UnitType {
    P("Jednostka prawna"),
    F("Jednostka fizyczna"),
    LP("Jednostka lokalna jednostki prawnej"),
    LF("Jednostka lokalna jednostki fizycznej");

    private String name;

    UnitType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
