/*
 * Builds a sample process context of invoice fields and hands it to the ProcessServiceTestImpl
 * stub, once as is and once with the gross item amount replaced by non-numeric text. Neither
 * method asserts anything or reads the context back. Each one only prepares the stub.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.booking;

import java.util.HashMap;
import java.util.Map;

public class ClientStatementExecutorTest {

    /**
     * Dates are yyyy-MM-dd strings, the format ClientProcedureGenerator parses. kwota_netto and
     * kurs_waluty go in as Double while the other amounts are Strings, the two value kinds that
     * addByIdAsNo accepts.
     */
    private static Map<String, Object> getDefaultProcessWalue() {
        Map<String, Object> processContext = new HashMap<String, Object>();
        processContext.put("data_wystawienia", "2015-10-28");
        processContext.put("data_sprzedazy", "2015-10-20");
        processContext.put("data_wplywu", "2015-10-26");
        processContext.put("termin_zaplaty", "2015-11-05");
        processContext.put("kwota_netto", 100.00);
        processContext.put("waluta", "PLN");
        processContext.put("kurs_waluty", 1.00);
        processContext.put("rodzaj_dokumentu", "SPE");
        processContext.put("opis_dokumentu", "opisTest");
        // Empty strings stay present in the map, so a lookup by these keys finds a value rather
        // than null.
        processContext.put("numer_wlasny", "");
        processContext.put("numer_obcy", "obcy_test6");
        processContext.put("kod_klienta", "143557");
        processContext.put("nr_dokumentu_pierwotneg", "");
        processContext.put("dokument_korygujacy", "NIE");
        processContext.put("sekcja_rejestru", "ZPOZ");
        processContext.put("kwota_brutto_pozycji_w", "123.00");
        processContext.put("kwota_netto_pozycji_w_p", "100.00");
        processContext.put("kwota_vat", "23.00");
        processContext.put("opis_pozycji", "opisPozTest");
        processContext.put("stawka_vat", "23");
        processContext.put("typ_pozycji", "U");
        processContext.put("data_obowiazku_vat_pozy", "2013-10-01");
        processContext.put("kwota_netto_pozycji", "100");
        return processContext;
    }

    public void testByDefaultValue() throws Exception {
        ProcessServiceTestImpl ps = new ProcessServiceTestImpl();
        Map<String, Object> processContext = getDefaultProcessWalue();
        ps.setProcessContext(processContext);
    }

    public void testWithIncorrectDecreePriceFormat() throws Exception {
        ProcessServiceTestImpl ps = new ProcessServiceTestImpl();
        Map<String, Object> processContext = getDefaultProcessWalue();
        // The second put on the same key replaces the first, so only the text value remains when
        // the stub receives the map.
        processContext.put("kwota_brutto_pozycji_w", "100.00a");
        processContext.put("kwota_brutto_pozycji_w", "obcy_test4_bledny_dekret");
        ps.setProcessContext(processContext);
    }

}
