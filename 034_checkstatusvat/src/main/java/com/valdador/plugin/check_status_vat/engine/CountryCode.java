package com.valdador.plugin.check_status_vat.engine;

/**
 * Where a NIP comes from: Poland, a member state whose numbers VIES checks (by its VIES prefix), or
 * outside both.
 */
public enum CountryCode {
    PL, AT, BE, BG, CY, CZ, DE, DK, EE, EL, ES, FI, FR, HR, HU, IE, IT, LT, LU, LV, MT, NL, PT, RO, SE, SI, SK, XI,
    SPOZA_UE
}
