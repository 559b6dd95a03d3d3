/*
 * Invoice data keys for the FA (2) schema, resolved against a FakturaV2 through KsefKeyPath.read.
 * Beyond the FA (1) set it covers both parties' Nazwa and address lines, P_13_6_1 and payment
 * data, and it reads names from Nazwa rather than PelnaNazwa. Descriptions come from translations
 * under the plusksef.v2 prefix.
 */
package com.valdador.plugin.plusksef.invoice.enums;

import com.valdador.plugin.plusksef.invoice.model.ksefV2.FakturaV2;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

/**
 * Klucze danych faktury w schemacie FA (2): klucz to ścieżka elementów XML faktury.
 */
public enum KsefKeysV2 implements KsefKeys {

    /**
     * Constant order fixes the order stream() yields.
     */
    NAGLOWEK_DATAWYTWORZENIAFA("Naglowek.DataWytworzeniaFa", Types.DATETIME),
    NAGLOWEK_SYSTEMINFO("Naglowek.SystemInfo", Types.STRING),
    PODMIOT1_DANEIDENTYFIKACYJNE_NIP("Podmiot1.DaneIdentyfikacyjne.NIP", Types.STRING),
    PODMIOT1_DANEIDENTYFIKACYJNE_NAZWA("Podmiot1.DaneIdentyfikacyjne.Nazwa", Types.STRING),
    /**
     * Address keys are scalars: a party with no Adres makes getValue throw NullPointerException
     * rather than return null.
     */
    PODMIOT1_ADRES_KODKRAJU("Podmiot1.Adres.KodKraju", Types.STRING),
    PODMIOT1_ADRES_ADRESL1("Podmiot1.Adres.AdresL1", Types.STRING),
    PODMIOT1_ADRES_ADRESL2("Podmiot1.Adres.AdresL2", Types.STRING),
    PODMIOT2_DANEIDENTYFIKACYJNE_NIP("Podmiot2.DaneIdentyfikacyjne.NIP", Types.STRING),
    PODMIOT2_DANEIDENTYFIKACYJNE_NAZWA("Podmiot2.DaneIdentyfikacyjne.Nazwa", Types.STRING),
    PODMIOT2_ADRES_KODKRAJU("Podmiot2.Adres.KodKraju", Types.STRING),
    PODMIOT2_ADRES_ADRESL1("Podmiot2.Adres.AdresL1", Types.STRING),
    PODMIOT2_ADRES_ADRESL2("Podmiot2.Adres.AdresL2", Types.STRING),
    FA_KODWALUTY("Fa.KodWaluty", Types.STRING),
    FA_P_1("Fa.P_1", Types.DATE),
    FA_P_1M("Fa.P_1M", Types.STRING),
    FA_P_2("Fa.P_2", Types.STRING),
    FA_P_6("Fa.P_6", Types.DATE),
    /**
     * FLOAT keys pass a BigDecimal straight to TypeConverter.toFloat; any other value goes through
     * its string form.
     */
    FA_P_13_1("Fa.P_13_1", Types.FLOAT),
    FA_P_14_1("Fa.P_14_1", Types.FLOAT),
    FA_P_13_2("Fa.P_13_2", Types.FLOAT),
    FA_P_14_2("Fa.P_14_2", Types.FLOAT),
    FA_P_13_3("Fa.P_13_3", Types.FLOAT),
    FA_P_14_3("Fa.P_14_3", Types.FLOAT),
    FA_P_13_6_1("Fa.P_13_6_1", Types.FLOAT),
    FA_P_13_7("Fa.P_13_7", Types.FLOAT),
    FA_P_15("Fa.P_15", Types.FLOAT),
    FA_RODZAJFAKTURY("Fa.RodzajFaktury", Types.STRING),
    FA_KURSWALUTYZ("Fa.KursWalutyZ", Types.FLOAT),
    /**
     * STRING_ARRAY forces an array even when the invoice has a single line.
     */
    FA_FAWIERSZ_NRWIERSZAFA("Fa.FaWiersz.NrWierszaFa", Types.STRING_ARRAY),
    FA_FAWIERSZ_P_7("Fa.FaWiersz.P_7", Types.STRING_ARRAY),
    FA_FAWIERSZ_P_8A("Fa.FaWiersz.P_8A", Types.STRING_ARRAY),
    FA_FAWIERSZ_P_8B("Fa.FaWiersz.P_8B", Types.FLOAT_ARRAY),
    FA_FAWIERSZ_P_9A("Fa.FaWiersz.P_9A", Types.FLOAT_ARRAY),
    FA_FAWIERSZ_P_11("Fa.FaWiersz.P_11", Types.FLOAT_ARRAY),
    FA_FAWIERSZ_P_12("Fa.FaWiersz.P_12", Types.STRING_ARRAY),
    /**
     * An enum value in the model comes back as its constant name.
     */
    FA_PLATNOSC_FORMAPLATNOSCI("Fa.Platnosc.FormaPlatnosci", Types.STRING),
    /**
     * Typed as an array so each bank account gives one entry; an invoice with no Platnosc still
     * throws NullPointerException before any array is built.
     */
    FA_PLATNOSC_RACHUNEKBANKOWY_NRRB("Fa.Platnosc.RachunekBankowy.NrRB", Types.STRING_ARRAY);

    private final String key;
    private final Type<?> type;
    private final Translator t = Translators.get("com.valdador.plugin-plus-ksef");

    KsefKeysV2(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    public static Stream<KsefKeysV2> stream() {
        return Stream.of(KsefKeysV2.values());
    }

    /**
     * The key's value in the invoice; a NullPointerException when the invoice has no such element.
     */
    public Object getValue(FakturaV2 faktura) throws Exception {
        // A missing element anywhere on the path surfaces as a NullPointerException naming the
        // step or the key.
        return KsefKeyPath.read(faktura, key, type);
    }

    @Override
    public boolean isPossibleToSet() {
        return true;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Type<?> getType() {
        return type;
    }

    @Override
    public String getDesc() {
        // The v2 prefix keeps these descriptions apart from the v1 and v3 texts for the same keys.
        return t.getMessage("plusksef.v2.autotask.Keys.desc." + key);
    }
}
