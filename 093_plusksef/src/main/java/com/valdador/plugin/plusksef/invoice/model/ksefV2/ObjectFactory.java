/*
 * Registry of factory methods that JAXB can find through @XmlRegistry when a context is built for
 * this package, covering FakturaV2, its nested classes and the shared T-prefixed types. Every
 * method calls the no-argument constructor of one class and returns the new, empty object. The
 * factory keeps no state and links nothing together, so the caller has to place each returned
 * object into its parent itself. Nested classes get factory names made by joining the outer class
 * path, with FakturaV2 shortened to Faktura.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Public no-argument constructor; the class has no fields, so any instance behaves like any
     * other and callers may keep one or create one per use.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a fresh, empty FakturaV2; the method name drops the class's V2 suffix, and every
     * factory for a nested FakturaV2 class below uses the same shortened Faktura prefix.
     */
    public FakturaV2 createFaktura() {
        return new FakturaV2();
    }

    /**
     * TOsobaNiefizycznaPelna1 and TOsobaNiefizycznaPelna below are separate classes, not versions
     * of one; the trailing digit is part of the type name, so choose the factory whose return type
     * matches the field being filled.
     */
    public TOsobaNiefizycznaPelna1 createTOsobaNiefizycznaPelna1() {
        return new TOsobaNiefizycznaPelna1();
    }

    public TPodmiotDowolnyPelny1 createTPodmiotDowolnyPelny1() {
        return new TPodmiotDowolnyPelny1();
    }

    public TPodmiotDowolnyPelny createTPodmiotDowolnyPelny() {
        return new TPodmiotDowolnyPelny();
    }

    public TOsobaNiefizycznaPelna createTOsobaNiefizycznaPelna() {
        return new TOsobaNiefizycznaPelna();
    }

    public TPodmiotDowolny2 createTPodmiotDowolny2() {
        return new TPodmiotDowolny2();
    }

    public TPodmiotDowolny1 createTPodmiotDowolny1() {
        return new TPodmiotDowolny1();
    }

    public TOsobaFizycznaPelna1 createTOsobaFizycznaPelna1() {
        return new TOsobaFizycznaPelna1();
    }

    public TOsobaFizycznaPelna createTOsobaFizycznaPelna() {
        return new TOsobaFizycznaPelna();
    }

    public TPodmiotDowolny createTPodmiotDowolny() {
        return new TPodmiotDowolny();
    }

    /**
     * Methods are not grouped by numeric suffix (4 comes before 2, 3, 5 and 1); the order has no
     * effect, since each method stands alone.
     */
    public TOsobaFizyczna4 createTOsobaFizyczna4() {
        return new TOsobaFizyczna4();
    }

    public TOsobaNiefizyczna2 createTOsobaNiefizyczna2() {
        return new TOsobaNiefizyczna2();
    }

    public TOsobaNiefizyczna1 createTOsobaNiefizyczna1() {
        return new TOsobaNiefizyczna1();
    }

    public TOsobaNiefizyczna createTOsobaNiefizyczna() {
        return new TOsobaNiefizyczna();
    }

    public TOsobaFizyczna2 createTOsobaFizyczna2() {
        return new TOsobaFizyczna2();
    }

    public TOsobaFizyczna3 createTOsobaFizyczna3() {
        return new TOsobaFizyczna3();
    }

    public TOsobaFizyczna5 createTOsobaFizyczna5() {
        return new TOsobaFizyczna5();
    }

    public TOsobaFizyczna1 createTOsobaFizyczna1() {
        return new TOsobaFizyczna1();
    }

    public TOsobaFizyczna createTOsobaFizyczna() {
        return new TOsobaFizyczna();
    }

    /**
     * Name derivation example: FakturaV2.Stopka becomes Faktura plus Stopka, giving
     * createFakturaStopka; the object belongs to no FakturaV2 instance until the caller attaches
     * it.
     */
    public FakturaV2.Stopka createFakturaStopka() {
        return new FakturaV2.Stopka();
    }

    public FakturaV2.Fa createFakturaFa() {
        return new FakturaV2.Fa();
    }

    public FakturaV2.Fa.Zamowienie createFakturaFaZamowienie() {
        return new FakturaV2.Fa.Zamowienie();
    }

    public FakturaV2.Fa.WarunkiTransakcji createFakturaFaWarunkiTransakcji() {
        return new FakturaV2.Fa.WarunkiTransakcji();
    }

    /**
     * Three levels deep, FakturaV2.Fa.WarunkiTransakcji.Transport maps to
     * createFakturaFaWarunkiTransakcjiTransport; because it is created with plain new and no outer
     * instance, the nested classes are static and no enclosing Fa or WarunkiTransakcji object is
     * made or needed.
     */
    public FakturaV2.Fa.WarunkiTransakcji.Transport createFakturaFaWarunkiTransakcjiTransport() {
        return new FakturaV2.Fa.WarunkiTransakcji.Transport();
    }

    public FakturaV2.Fa.Platnosc createFakturaFaPlatnosc() {
        return new FakturaV2.Fa.Platnosc();
    }

    public FakturaV2.Fa.Rozliczenie createFakturaFaRozliczenie() {
        return new FakturaV2.Fa.Rozliczenie();
    }

    public FakturaV2.Fa.Adnotacje createFakturaFaAdnotacje() {
        return new FakturaV2.Fa.Adnotacje();
    }

    public FakturaV2.Fa.Adnotacje.NoweSrodkiTransportu createFakturaFaAdnotacjeNoweSrodkiTransportu() {
        return new FakturaV2.Fa.Adnotacje.NoweSrodkiTransportu();
    }

    public FakturaV2.PodmiotUpowazniony createFakturaPodmiotUpowazniony() {
        return new FakturaV2.PodmiotUpowazniony();
    }

    public FakturaV2.Podmiot3 createFakturaPodmiot3() {
        return new FakturaV2.Podmiot3();
    }

    public FakturaV2.Podmiot2 createFakturaPodmiot2() {
        return new FakturaV2.Podmiot2();
    }

    public FakturaV2.Podmiot1 createFakturaPodmiot1() {
        return new FakturaV2.Podmiot1();
    }

    public TNaglowek createTNaglowek() {
        return new TNaglowek();
    }

    public TAdres2 createTAdres2() {
        return new TAdres2();
    }

    public TKluczWartosc createTKluczWartosc() {
        return new TKluczWartosc();
    }

    public TRachunekBankowy createTRachunekBankowy() {
        return new TRachunekBankowy();
    }

    /**
     * TPodmiot1 is the top-level class, not FakturaV2.Podmiot1 from createFakturaPodmiot1; the two
     * share a suffix but are different types and cannot be swapped.
     */
    public TPodmiot1 createTPodmiot1() {
        return new TPodmiot1();
    }

    public TPodmiot2 createTPodmiot2() {
        return new TPodmiot2();
    }

    public TPodmiot3 createTPodmiot3() {
        return new TPodmiot3();
    }

    /**
     * TAdres is the superclass of TOsobaFizyczna2.AdresZamieszkania, so an object from this method
     * lacks the rodzajAdresu attribute that the nested subclass adds.
     */
    public TAdres createTAdres() {
        return new TAdres();
    }

    public TAdres1 createTAdres1() {
        return new TAdres1();
    }

    public TAdresPolski createTAdresPolski() {
        return new TAdresPolski();
    }

    public TAdresPolski1 createTAdresPolski1() {
        return new TAdresPolski1();
    }

    public TAdresZagraniczny createTAdresZagraniczny() {
        return new TAdresZagraniczny();
    }

    public TIdentyfikatorOsobyFizycznej createTIdentyfikatorOsobyFizycznej() {
        return new TIdentyfikatorOsobyFizycznej();
    }

    public TIdentyfikatorOsobyFizycznej1 createTIdentyfikatorOsobyFizycznej1() {
        return new TIdentyfikatorOsobyFizycznej1();
    }

    public TIdentyfikatorOsobyFizycznej2 createTIdentyfikatorOsobyFizycznej2() {
        return new TIdentyfikatorOsobyFizycznej2();
    }

    public TIdentyfikatorOsobyFizycznejPelny createTIdentyfikatorOsobyFizycznejPelny() {
        return new TIdentyfikatorOsobyFizycznejPelny();
    }

    public TIdentyfikatorOsobyFizycznejZagranicznej createTIdentyfikatorOsobyFizycznejZagranicznej() {
        return new TIdentyfikatorOsobyFizycznejZagranicznej();
    }

    public TIdentyfikatorOsobyNiefizycznej createTIdentyfikatorOsobyNiefizycznej() {
        return new TIdentyfikatorOsobyNiefizycznej();
    }

    public TIdentyfikatorOsobyNiefizycznej1 createTIdentyfikatorOsobyNiefizycznej1() {
        return new TIdentyfikatorOsobyNiefizycznej1();
    }

    public TIdentyfikatorOsobyNiefizycznejPelny createTIdentyfikatorOsobyNiefizycznejPelny() {
        return new TIdentyfikatorOsobyNiefizycznejPelny();
    }

    public TIdentyfikatorOsobyNiefizycznejZagranicznej createTIdentyfikatorOsobyNiefizycznejZagranicznej() {
        return new TIdentyfikatorOsobyNiefizycznejZagranicznej();
    }

    /**
     * The four TPodmiotDowolnyBezAdresu classes (no suffix, then 1, 2 and 3) each have their own
     * factory, and each method returns only its own type.
     */
    public TPodmiotDowolnyBezAdresu createTPodmiotDowolnyBezAdresu() {
        return new TPodmiotDowolnyBezAdresu();
    }

    public TPodmiotDowolnyBezAdresu1 createTPodmiotDowolnyBezAdresu1() {
        return new TPodmiotDowolnyBezAdresu1();
    }

    public TPodmiotDowolnyBezAdresu2 createTPodmiotDowolnyBezAdresu2() {
        return new TPodmiotDowolnyBezAdresu2();
    }

    public TPodmiotDowolnyBezAdresu3 createTPodmiotDowolnyBezAdresu3() {
        return new TPodmiotDowolnyBezAdresu3();
    }

    /**
     * Each outer class has its own static nested address class, so
     * TOsobaNiefizycznaPelna1.AdresSiedziby and TOsobaNiefizycznaPelna.AdresSiedziby are different
     * types despite the same simple name; the method name includes the outer class to keep them
     * apart.
     */
    public TOsobaNiefizycznaPelna1.AdresSiedziby createTOsobaNiefizycznaPelna1AdresSiedziby() {
        return new TOsobaNiefizycznaPelna1.AdresSiedziby();
    }

    public TPodmiotDowolnyPelny1.AdresZamieszkaniaSiedziby createTPodmiotDowolnyPelny1AdresZamieszkaniaSiedziby() {
        return new TPodmiotDowolnyPelny1.AdresZamieszkaniaSiedziby();
    }

    public TPodmiotDowolnyPelny.AdresZamieszkaniaSiedziby createTPodmiotDowolnyPelnyAdresZamieszkaniaSiedziby() {
        return new TPodmiotDowolnyPelny.AdresZamieszkaniaSiedziby();
    }

    public TOsobaNiefizycznaPelna.AdresSiedziby createTOsobaNiefizycznaPelnaAdresSiedziby() {
        return new TOsobaNiefizycznaPelna.AdresSiedziby();
    }

    public TPodmiotDowolny2.AdresZamieszkaniaSiedziby createTPodmiotDowolny2AdresZamieszkaniaSiedziby() {
        return new TPodmiotDowolny2.AdresZamieszkaniaSiedziby();
    }

    public TPodmiotDowolny1.AdresZamieszkaniaSiedziby createTPodmiotDowolny1AdresZamieszkaniaSiedziby() {
        return new TPodmiotDowolny1.AdresZamieszkaniaSiedziby();
    }

    public TOsobaFizycznaPelna1.AdresZamieszkania createTOsobaFizycznaPelna1AdresZamieszkania() {
        return new TOsobaFizycznaPelna1.AdresZamieszkania();
    }

    public TOsobaFizycznaPelna.AdresZamieszkania createTOsobaFizycznaPelnaAdresZamieszkania() {
        return new TOsobaFizycznaPelna.AdresZamieszkania();
    }

    public TPodmiotDowolny.AdresZamieszkaniaSiedziby createTPodmiotDowolnyAdresZamieszkaniaSiedziby() {
        return new TPodmiotDowolny.AdresZamieszkaniaSiedziby();
    }

    public TOsobaFizyczna4.AdresZamieszkania createTOsobaFizyczna4AdresZamieszkania() {
        return new TOsobaFizyczna4.AdresZamieszkania();
    }

    public TOsobaNiefizyczna2.AdresSiedziby createTOsobaNiefizyczna2AdresSiedziby() {
        return new TOsobaNiefizyczna2.AdresSiedziby();
    }

    public TOsobaNiefizyczna1.AdresSiedziby createTOsobaNiefizyczna1AdresSiedziby() {
        return new TOsobaNiefizyczna1.AdresSiedziby();
    }

    public TOsobaNiefizyczna.AdresSiedziby createTOsobaNiefizycznaAdresSiedziby() {
        return new TOsobaNiefizyczna.AdresSiedziby();
    }

    /**
     * Returns a TAdres subclass whose rodzajAdresu field starts null, so its getRodzajAdresu
     * reports "RAD" until a value is set.
     */
    public TOsobaFizyczna2.AdresZamieszkania createTOsobaFizyczna2AdresZamieszkania() {
        return new TOsobaFizyczna2.AdresZamieszkania();
    }

    public TOsobaFizyczna3.AdresZamieszkania createTOsobaFizyczna3AdresZamieszkania() {
        return new TOsobaFizyczna3.AdresZamieszkania();
    }

    public TOsobaFizyczna5.AdresZamieszkania createTOsobaFizyczna5AdresZamieszkania() {
        return new TOsobaFizyczna5.AdresZamieszkania();
    }

    public TOsobaFizyczna1.AdresZamieszkania createTOsobaFizyczna1AdresZamieszkania() {
        return new TOsobaFizyczna1.AdresZamieszkania();
    }

    public TOsobaFizyczna.AdresZamieszkania createTOsobaFizycznaAdresZamieszkania() {
        return new TOsobaFizyczna.AdresZamieszkania();
    }

    public FakturaV2.Stopka.Informacje createFakturaStopkaInformacje() {
        return new FakturaV2.Stopka.Informacje();
    }

    public FakturaV2.Stopka.Rejestry createFakturaStopkaRejestry() {
        return new FakturaV2.Stopka.Rejestry();
    }

    public FakturaV2.Fa.OkresFa createFakturaFaOkresFa() {
        return new FakturaV2.Fa.OkresFa();
    }

    public FakturaV2.Fa.DaneFaKorygowanej createFakturaFaDaneFaKorygowanej() {
        return new FakturaV2.Fa.DaneFaKorygowanej();
    }

    /**
     * FakturaV2.Fa.Podmiot1K is nested under Fa, not directly under FakturaV2, so it is a
     * different class from FakturaV2.Podmiot1.
     */
    public FakturaV2.Fa.Podmiot1K createFakturaFaPodmiot1K() {
        return new FakturaV2.Fa.Podmiot1K();
    }

    public FakturaV2.Fa.Podmiot2K createFakturaFaPodmiot2K() {
        return new FakturaV2.Fa.Podmiot2K();
    }

    public FakturaV2.Fa.ZaliczkaCzesciowa createFakturaFaZaliczkaCzesciowa() {
        return new FakturaV2.Fa.ZaliczkaCzesciowa();
    }

    public FakturaV2.Fa.FakturaZaliczkowa createFakturaFaFakturaZaliczkowa() {
        return new FakturaV2.Fa.FakturaZaliczkowa();
    }

    /**
     * Every call yields a separate FaWiersz and nothing is cached, so several entries need one
     * call each; one instance added twice would be the same object in both places.
     */
    public FakturaV2.Fa.FaWiersz createFakturaFaFaWiersz() {
        return new FakturaV2.Fa.FaWiersz();
    }

    /**
     * ZamowienieWiersz is nested under Zamowienie and is a different class from FaWiersz, so
     * objects made for one cannot be used in the other.
     */
    public FakturaV2.Fa.Zamowienie.ZamowienieWiersz createFakturaFaZamowienieZamowienieWiersz() {
        return new FakturaV2.Fa.Zamowienie.ZamowienieWiersz();
    }

    public FakturaV2.Fa.WarunkiTransakcji.Umowy createFakturaFaWarunkiTransakcjiUmowy() {
        return new FakturaV2.Fa.WarunkiTransakcji.Umowy();
    }

    public FakturaV2.Fa.WarunkiTransakcji.Zamowienia createFakturaFaWarunkiTransakcjiZamowienia() {
        return new FakturaV2.Fa.WarunkiTransakcji.Zamowienia();
    }

    public FakturaV2.Fa.WarunkiTransakcji.Transport.Przewoznik createFakturaFaWarunkiTransakcjiTransportPrzewoznik() {
        return new FakturaV2.Fa.WarunkiTransakcji.Transport.Przewoznik();
    }

    public FakturaV2.Fa.Platnosc.ZaplataCzesciowa createFakturaFaPlatnoscZaplataCzesciowa() {
        return new FakturaV2.Fa.Platnosc.ZaplataCzesciowa();
    }

    public FakturaV2.Fa.Platnosc.TerminPlatnosci createFakturaFaPlatnoscTerminPlatnosci() {
        return new FakturaV2.Fa.Platnosc.TerminPlatnosci();
    }

    public FakturaV2.Fa.Platnosc.Skonto createFakturaFaPlatnoscSkonto() {
        return new FakturaV2.Fa.Platnosc.Skonto();
    }

    public FakturaV2.Fa.Rozliczenie.Obciazenia createFakturaFaRozliczenieObciazenia() {
        return new FakturaV2.Fa.Rozliczenie.Obciazenia();
    }

    public FakturaV2.Fa.Rozliczenie.Odliczenia createFakturaFaRozliczenieOdliczenia() {
        return new FakturaV2.Fa.Rozliczenie.Odliczenia();
    }

    public FakturaV2.Fa.Adnotacje.Zwolnienie createFakturaFaAdnotacjeZwolnienie() {
        return new FakturaV2.Fa.Adnotacje.Zwolnienie();
    }

    public FakturaV2.Fa.Adnotacje.PMarzy createFakturaFaAdnotacjePMarzy() {
        return new FakturaV2.Fa.Adnotacje.PMarzy();
    }

    /**
     * Deepest path here, four levels below FakturaV2: each level's simple name is appended after
     * Faktura to form the method name.
     */
    public FakturaV2.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu createFakturaFaAdnotacjeNoweSrodkiTransportuNowySrodekTransportu() {
        return new FakturaV2.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu();
    }

    /**
     * PodmiotUpowazniony, Podmiot3, Podmiot2 and Podmiot1 each declare their own DaneKontaktowe
     * class, so these four factories return four unrelated types.
     */
    public FakturaV2.PodmiotUpowazniony.DaneKontaktowe createFakturaPodmiotUpowaznionyDaneKontaktowe() {
        return new FakturaV2.PodmiotUpowazniony.DaneKontaktowe();
    }

    public FakturaV2.Podmiot3.DaneKontaktowe createFakturaPodmiot3DaneKontaktowe() {
        return new FakturaV2.Podmiot3.DaneKontaktowe();
    }

    public FakturaV2.Podmiot2.DaneKontaktowe createFakturaPodmiot2DaneKontaktowe() {
        return new FakturaV2.Podmiot2.DaneKontaktowe();
    }

    /**
     * Of the FakturaV2 subject classes, only Podmiot1 has an AdresKoresp factory here.
     */
    public FakturaV2.Podmiot1.AdresKoresp createFakturaPodmiot1AdresKoresp() {
        return new FakturaV2.Podmiot1.AdresKoresp();
    }

    public FakturaV2.Podmiot1.DaneKontaktowe createFakturaPodmiot1DaneKontaktowe() {
        return new FakturaV2.Podmiot1.DaneKontaktowe();
    }

    /**
     * TNaglowek.KodFormularza is a nested class built with new, separate from the TKodFormularza
     * enum whose single constant is FA; this factory returns the class, not the enum constant.
     */
    public TNaglowek.KodFormularza createTNaglowekKodFormularza() {
        return new TNaglowek.KodFormularza();
    }
}
