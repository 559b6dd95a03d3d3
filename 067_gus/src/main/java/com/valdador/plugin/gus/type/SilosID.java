/*
 * Pairs five identifiers with Polish descriptive labels read through getName; numbering skips
 * five, so ID_6 has ordinal 4 and suffixes match ordinal plus one only up to ID_4.
 */
package com.valdador.plugin.gus.type;

public enum SilosID {
    ID_1("Miejsce prowadzenia działalności zarejestrowanej w CEIDG"),
    ID_2("Miejsce prowadzenia działalności Rolniczej"),
    ID_3("Miejsce prowadzenia działalności pozostałej"),
    ID_4("Miejsce prowadzenia działalności zlikwidowanej w starym systemie KRUPGN"),
    ID_6("Miejsce prowadzenia działalności jednostki prawnej");

    private String name;
    
    SilosID(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
}
