/*
 * Defines the fixed set of column labels a bank transfer data map may use, each paired with a
 * value type and a validation rule. ElixirServiceImpl.validate matches each incoming column name
 * against getKey by exact string equality. It then passes every value in that column, together
 * with the label, to this constant's validator, so the first value that fails stops validation.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.enums;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ElixirAssertions;
import com.valdador.pwfl.core.type.Type;

import java.util.function.BiConsumer;

import static com.valdador.pwfl.core.type.Types.FLOAT_ARRAY;
import static com.valdador.pwfl.core.type.Types.STRING_ARRAY;

/**
 * The first argument of each constant is the exact map key callers must use. Matching is case and
 * accent sensitive, so "Kwota" matches but "kwota" does not, and "Miejscowosc kontrahenta" without
 * the diacritic fails with "Transfer key not found".
 */
public enum BankTransferKey {
    /**
     * DATA_ZLECONA is the only column checked with assertExecutionDate.
     */
    DATA_ZLECONA("Data zlecona", STRING_ARRAY, ElixirAssertions::assertExecutionDate),
    IGNORUJ("Ignoruj", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    MIEJSCOWOSC_KONTRAHENTA("Miejscowość kontrahenta", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    NAZWA_PLIKU_ZALACZNIKA("Nazwa pliku załącznika", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    PLATNOSC_PODZIELONA("Płatność podzielona", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    STATUS_ZALACZNIKA("Status załącznika", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ULICA_KONTRAHENTA("Ulica kontrahenta", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    WYSLIJ_POTWIERDZENIE_EMAIL("Wyślij potwierdzenie e-mail", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    WYSLIJ_POTWIERDZENIE_SMS("Wyślij potwierdzenie SMS", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    /**
     * Only KWOTA and KWOTA_VAT declare FLOAT_ARRAY, checked by assertAmount and assertVatAmount;
     * every other column is STRING_ARRAY.
     */
    KWOTA("Kwota", FLOAT_ARRAY, ElixirAssertions::assertAmount),
    NAZWA_KOTRAHENTA("Nazwa kontrahenta", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    /**
     * Both account columns, RACHUNEK_KONTRAHENTA and RACHUNEK_ZLECENIODAWCY, share the IBAN check.
     */
    RACHUNEK_KONTRAHENTA("Rachunek kontrahenta", STRING_ARRAY, ElixirAssertions::assertIbanAccountNumber),
    RACHUNEK_ZLECENIODAWCY("Rachunek zleceniodawcy", STRING_ARRAY, ElixirAssertions::assertIbanAccountNumber),
    SZCZEGOLY_ZLECENIA("Szczegóły zlecenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    KWOTA_VAT("Kwota VAT", FLOAT_ARRAY, ElixirAssertions::assertVatAmount),
    NUMER_FAKTURY("Numer faktury", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    IDENTYFIKATOR_PODATKOWY("Identyfikator podatkowy", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    SYGNATURA("Sygnatura", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    TRYB_REALIZACJI("Tryb realizacji", STRING_ARRAY, ElixirAssertions::assertTransferType),
    ADNOTACJE("Adnotacje", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ADRES_BANKU_KONTRAHENTA("Adres banku kontrahenta", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    IDENTYFIKATOR_END_TO_END("Identyfikator End-to-End", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    /**
     * KOD_STATYSTYCZNY, OSOBA_KONTAKTOWA, RACHUNEK_ROZLICZENIA_KOSZTOW and TELEFON_KONTAKTOWY use
     * assertEmpty instead of assertNotEmpty. validate reads a column's rule only from this enum,
     * so changing which rule applies means changing the method reference here.
     */
    KOD_STATYSTYCZNY("Kod statystyczny", STRING_ARRAY, ElixirAssertions::assertEmpty),
    METODA_PLATNOSCI("Metoda płatności", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    NAZWA_BANKU_KONTRAHENTA("Nazwa banku kontrahenta", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ODBIORCA_DATA_URODZENIA("Odbiorca - Data urodzenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ODBIORCA_IDENTYFIKATOR_ORGANIZACJI("Odbiorca - Identyfikator organizacji", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ODBIORCA_IDENTYFIKATOR_BIC("Odbiorca - Identyfikator BIC", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ODBIORCA_INNA_IDENTYFIKACJA_OSOBY_NAZWA("Odbiorca - Inna identyfikacja osoby/nazwa", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ODBIORCA_KRAJ_URODZENIA("Odbiorca - Kraj urodzenia", STRING_ARRAY, ElixirAssertions::assertCountryCode),
    ODBIORCA_MIEJSCE_URODZENIA("Odbiorca - Miejsce urodzenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ODBIORCA_WOJEWODZTWO_URODZENIA("Odbiorca - Województwo urodzenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    OSOBA_FIZYCZNA_FIRMA("Osoba fizyczna/Firma", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    OSOBA_KONTAKTOWA("Osoba kontaktowa", STRING_ARRAY, ElixirAssertions::assertEmpty),
    RACHUNEK_ROZLICZENIA_KOSZTOW("Rachunek rozliczenia kosztów", STRING_ARRAY, ElixirAssertions::assertEmpty),
    SPOSOB_ROZLICZENIA_KOSZTOW("Sposób rozliczenia kosztów", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    SYGNATURA_REF_KLIENTA("Sygnatura/Ref. klienta", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    TELEFON_KONTAKTOWY("Telefon kontaktowy", STRING_ARRAY, ElixirAssertions::assertEmpty),
    TRYB_PLATNOSCI("Tryb płatności", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ZLECENIODAWCA_DATA_URODZENIA("Zleceniodawca - Data urodzenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ZLECENIODAWCA_IDENTYFIKATOR_ORGANIZACJI("Zleceniodawca - Identyfikator organizacji", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ZLECENIODAWCA_IDENTYFIKATOR_BIC("Zleceniodawca - Identyfikator BIC", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ZLECENIODAWCA_INNA_IDENTYFIKACJA_OSOBY_NAZWA("Zleceniodawca - Inna identyfikacja osoby/nazwa", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ZLECENIODAWCA_KRAJ_URODZENIA("Zleceniodawca - Kraj urodzenia", STRING_ARRAY, ElixirAssertions::assertCountryCode),
    ZLECENIODAWCA_MIEJSCE_URODZENIA("Zleceniodawca - Miejsce urodzenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ZLECENIODAWCA_WOJEWODZTWO_URODZENIA("Zleceniodawca - Województwo urodzenia", STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    KRAJ_BANKU_KONTRAHENTA("Kraj banku kontrahenta", STRING_ARRAY, ElixirAssertions::assertCountryCode),
    KRAJ_KONTRAHENTA("Kraj kontrahenta", STRING_ARRAY, ElixirAssertions::assertCountryCode),
    KOD_SWIFT_BANKU_KONTRAHENTA("Kod SWIFT banku kontrahenta", STRING_ARRAY, ElixirAssertions::assertSwiftCode),
    WALUTA("Waluta", STRING_ARRAY, ElixirAssertions::assertCurrency);

    /**
     * Compared with the column names of the data map. Labels must stay unique, because validate
     * takes the first constant in declaration order whose label matches.
     */
    private final String key;
    /**
     * An array type for the whole column, since a column holds one value per transfer row.
     */
    private final Type<?> type;
    /**
     * Called once per value, with the value first and the label second. A validator reports
     * failure by throwing, and validate rethrows that as an IllegalArgumentException.
     */
    private final BiConsumer<Object, String> validator;

    BankTransferKey(String key, Type<?> type, BiConsumer<Object, String> validator) {
        this.key = key;
        this.type = type;
        this.validator = validator;
    }

    public String getKey() {
        return key;
    }

    public Type<?> getType() {
        return type;
    }

    public BiConsumer<Object, String> getValidator() {
        return validator;
    }
}
