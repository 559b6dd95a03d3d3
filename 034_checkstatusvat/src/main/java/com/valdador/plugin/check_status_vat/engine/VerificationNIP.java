package com.valdador.plugin.check_status_vat.engine;

/**
 * Reads the country of a NIP from its prefix and checks a Polish NIP's check digit.
 */
public final class VerificationNIP {

    private static final int[] WEIGHTS = {6, 5, 7, 2, 3, 4, 5, 6, 7};

    private VerificationNIP() {
    }

    /**
     * A number without a two-letter prefix is Polish; a prefix that is no member state's code gives
     * SPOZA_UE. Spaces, dashes and dots are ignored, letters compared in upper case.
     */
    public static CountryCode getCountry(String nip) {
        String value = nip.toUpperCase().replaceAll("\\W", "");
        if (value.length() < 2 || !Character.isLetter(value.charAt(0)) || !Character.isLetter(value.charAt(1))) {
            return CountryCode.PL;
        }
        String prefix = value.substring(0, 2);
        for (CountryCode code : CountryCode.values()) {
            if (code != CountryCode.SPOZA_UE && code.name().equals(prefix)) {
                return code;
            }
        }
        return CountryCode.SPOZA_UE;
    }

    /**
     * Ten digits (after an optional PL prefix and separators) whose weighted sum modulo 11 is the
     * last digit.
     */
    public static boolean verifyPL(String nip) {
        String value = nip.toUpperCase().replaceAll("\\W", "");
        if (value.startsWith("PL")) {
            value = value.substring(2);
        }
        if (!value.matches("\\d{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += WEIGHTS[i] * (value.charAt(i) - '0');
        }
        return sum % 11 == value.charAt(9) - '0';
    }
}
