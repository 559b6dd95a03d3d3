/*
 * Single insurance type whose value() returns the constant name, "STANDARD".
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum InsuranceTypeEnum {
    STANDARD

    ;

    public String value() {
        return name();
    }
}
