/*
 * Lists the supported parcel kinds. Each kind has a display name and the label print kinds allowed
 * for it, and from resolves a name, in any letter case, to its constant.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;

import java.util.Arrays;

public enum ParcelType {

    SINGLE_REGISTERED_DOMESTIC(
            "Przesyłka polecona krajowa",
            new PrintKindEnum[]{PrintKindEnum.ADDRESS_LABEL, PrintKindEnum.ADDRESS_LABEL_BY_GUID});

    private final String displayName;
    private final PrintKindEnum[] printTypes;

    /**
     * Compares names without regard to case, so "single_registered_domestic" yields the only
     * constant; an unmatched or null value throws a bare RuntimeException.
     */
    public static ParcelType from(String value) {
        return Arrays.stream(ParcelType.values())
                .filter(e -> e.name().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(RuntimeException::new);
    }

    public String getDisplayName() {
        return displayName;
    }

    public PrintKindEnum[] getPrintTypes() {
        return printTypes;
    }

    private ParcelType(final String displayName, final PrintKindEnum[] printTypes) {
        this.displayName = displayName;
        this.printTypes = printTypes;
    }
}
