package com.valdador.plugin.check_status_vat.engine;

/**
 * The kind of a status text the engines and the service give; getCode is what a controller
 * variable receives.
 */
public enum StatusCode {
    ACTIVE("ACTIVE", "Podmiot o podanym identyfikatorze podatkowym NIP jest zarejestrowany jako podatnik VAT czynny"),
    RELEASED("RELEASED", "Podmiot o podanym identyfikatorze podatkowym NIP jest zarejestrowany jako podatnik VAT zwolniony"),
    UNREGISTERED("UNREGISTERED", "Podmiot o podanym identyfikatorze podatkowym NIP nie jest zarejestrowany jako podatnik VAT"),
    NOT_FIGURED("NOT_FIGURED", "Podmiot o podanym identyfikatorze podatkowym NIP nie figuruje w rejestrze VAT"),
    INCORRECT("INCORRECT", "Niepoprawny nr NIP"),
    OUTSIDE_THE_EU("OUTSIDE_THE_EU", "NIP spoza PL i UE – nie podlega weryfikacji"),
    ACTIVE_VIES("ACTIVE_VIES", "Tak, numer VAT aktywny"),
    INACTIVE_VIES("INACTIVE_VIES", "Nie, numer VAT nieaktywny"),
    WEBSITE_IS_UNAVAILABLE("WEBSITE_IS_UNAVAILABLE",
            "Brak połączenia z Internetem – kontrahent nie został zweryfikowany w bazie MF",
            "Serwis Ministerstwa Finansów jest chwilowo niedostępny – kontrahent nie został zweryfikowany w bazie MF",
            "Brak połączenia z Internetem – kontrahent europejski nie został zweryfikowany w systemie VIES."),
    UNKNOWN("UNKNOWN");

    private final String code;
    private final String[] statuses;

    StatusCode(String code, String... statuses) {
        this.code = code;
        this.statuses = statuses;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code of a status text (surrounding spaces aside); a text of no known kind, such as an
     * error the service reported, is UNKNOWN.
     */
    public static StatusCode getCode(String status) {
        String text = status == null ? "" : status.trim();
        for (StatusCode statusCode : values()) {
            for (String known : statusCode.statuses) {
                if (known.equals(text)) {
                    return statusCode;
                }
            }
        }
        return UNKNOWN;
    }
}
