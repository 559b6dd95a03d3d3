/*
 * Lists the recognised columns of a bank transfer table, each tying a display label to a workflow
 * value Type and to an ElixirAssertions check. ElixirServiceImpl.validate finds the constant whose
 * label equals an incoming map key, then passes every value of that column to the check together
 * with the label.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.enums;

import com.valdador.plugin.plusbnpparibasintegrator.assertions.ElixirAssertions;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import java.util.function.BiConsumer;

/**
 * Labels are matched with String.equals, so callers' keys must reproduce spelling, spacing, case
 * and Polish diacritics exactly, for example "Tytuł płatności"; changing a label changes which
 * inputs are accepted.
 */
public enum BankTransferKey {
    KWOTA("Kwota", Types.FLOAT_ARRAY, ElixirAssertions::assertAmount),
    NAZWA_KONTRAHENTA("Nazwa kontrahenta", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    RACHUNEK_KONTRAHENTA("Rachunek kontrahenta", Types.STRING_ARRAY, ElixirAssertions::assertIbanAccountNumber),
    RACHUNEK_ZLECENIODAWCY("Rachunek zleceniodawcy", Types.STRING_ARRAY, ElixirAssertions::assertIbanAccountNumber),
    TYTUL_PLATNOSCI("Tytuł płatności", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    SPLIT_PAYMENT("Split payment", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    KWOTA_VAT("Kwota VAT", Types.FLOAT_ARRAY, ElixirAssertions::assertVatAmount),
    NUMER_FAKTURY("Numer faktury", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    IDENTYFIKATOR_PODATKOWY_ODBIORCY("Identyfikator podatkowy odbiorcy", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ADRES_1("Adres 1", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ADRES_2("Adres 2", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    /**
     * DATA and DATA_REALIZACJI differ only in label; both carry DATE_ARRAY and the execution-date
     * check.
     */
    DATA("Data", Types.DATE_ARRAY, ElixirAssertions::assertExecutionDate),
    NUMER_REFERENCYJNY_KLIENTA("Numer referencyjny klienta", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    /**
     * The only key bound to assertEmpty rather than to a non-empty or format check.
     */
    PUSTE_POLE("Puste pole", Types.STRING_ARRAY, ElixirAssertions::assertEmpty),
    SORBNET("Sorbnet", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    KRAJ_KONTRAHENTA("Kraj kontrahenta", Types.STRING_ARRAY, ElixirAssertions::assertCountryCode),
    SZCZEGOLY_PLATNOSCI("Szczegóły płatności", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ADRES("Adres", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    DATA_REALIZACJI("Data realizacji", Types.DATE_ARRAY, ElixirAssertions::assertExecutionDate),
    MIASTO("Miasto", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ORGID_PRIVID_ODBIORCY_RODZAJ("OrgID/PrivID odbiorcy - rodzaj", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ORGID_PRIVID_ODBIORCY_WARTOSC("OrgID/PrivID odbiorcy - wartość", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ORGID_PRIVID_ZLECENIODAWCY_RODZAJ("OrgID/PrivID zleceniodawcy - rodzaj", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    ORGID_PRIVID_ZLECENIODAWCY_WARTOSC("OrgID/PrivID zleceniodawcy - wartość", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    PRZELEW_PRZYSPIESZONY("Przelew przyspieszony", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty),
    RACHUNEK_ROZLICZENIA_KOSZTOW("Rachunek rozliczenia kosztów", Types.STRING_ARRAY, ElixirAssertions::assertIbanAccountNumber),
    REFERENCJE_ZLECENIODAWCY("Referencje zleceniodawcy", Types.STRING_ARRAY, ElixirAssertions::assertNotEmpty);

    private final String key;
    private final Type<?> type;
    /**
     * Called with one column value as the first argument and this constant's label as the second;
     * anything it throws is caught in ElixirServiceImpl.validate and rethrown as
     * IllegalArgumentException.
     */
    private final BiConsumer<Object, String> validator;

    /**
     * Fields are final and set once per constant, so every lookup sees the same label, type and
     * check.
     */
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
