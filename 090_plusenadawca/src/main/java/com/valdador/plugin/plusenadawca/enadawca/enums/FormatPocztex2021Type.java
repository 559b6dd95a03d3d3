/*
 * Pairs each parcel size constant with its text code, with XL_2 carrying "2XL" because an
 * identifier cannot start with a digit.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum FormatPocztex2021Type {
    S("S"),
    M("M"),
    L("L"),
    XL("XL"),
    XL_2("2XL");
    private final String value;

    /**
     * Expects the constant name, not the code: "XL_2" gives "2XL", while "2XL" throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static String getValueString(String value) {
        return FormatPocztex2021Type.valueOf(value).getValue();
    }

    public String getValue() {
        return value;
    }

    FormatPocztex2021Type(final String value) {
        this.value = value;
    }
}
