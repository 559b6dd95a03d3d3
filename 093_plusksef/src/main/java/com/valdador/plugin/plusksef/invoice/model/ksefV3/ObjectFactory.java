/*
 * Builds empty instances of the JAXB-bound invoice model classes of this package and registers
 * them with JAXB. The class keeps no state. Every method calls a no-argument constructor and
 * returns the new object without caching it, so two calls always yield two independent objects,
 * and calls may come in any order. Top-level party, address and identifier types are covered alike
 * with the static nested types under FakturaV3. A JAXB context created from this class, or from
 * the package name, learns the bound classes from the return types of these methods.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    /**
     * There are no fields and the body is empty, so every instance behaves identically and one
     * instance serves as well as many.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a FakturaV3, the root type that the other Faktura-prefixed methods nest into. The
     * method names keep the plain Faktura prefix throughout, so createFakturaFa builds a
     * FakturaV3.Fa rather than anything named Faktura.
     */
    public FakturaV3 createFaktura() {
        return new FakturaV3();
    }

    /**
     * From here to createTOsobaFizyczna each numbered or Pelna/Pelny variant is a distinct class.
     * Every method returns exactly the named type, and nothing in this factory converts one
     * variant into another. A caller needing TOsobaFizyczna2 must call createTOsobaFizyczna2, not
     * a neighbouring method.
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
     * Writing new FakturaV3.Zalacznik() with no enclosing instance means each such type is a
     * static nested class. The method name spells the nesting path without dots, so
     * Zalacznik.BlokDanych.Tabela becomes createFakturaZalacznikBlokDanychTabela.
     */
    public FakturaV3.Zalacznik createFakturaZalacznik() {
        return new FakturaV3.Zalacznik();
    }

    public FakturaV3.Zalacznik.BlokDanych createFakturaZalacznikBlokDanych() {
        return new FakturaV3.Zalacznik.BlokDanych();
    }

    public FakturaV3.Zalacznik.BlokDanych.Tabela createFakturaZalacznikBlokDanychTabela() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela();
    }

    /**
     * Returns the TNaglowek nested under Tabela, which is a different class from the top-level
     * TNaglowek made by createTNaglowek. The two share only a simple name, so any unqualified
     * reference to TNaglowek elsewhere in this package picks the top-level one.
     */
    public FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek createFakturaZalacznikBlokDanychTabelaTNaglowek() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek();
    }

    public FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol createFakturaZalacznikBlokDanychTabelaTNaglowekKol() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol();
    }

    public FakturaV3.Stopka createFakturaStopka() {
        return new FakturaV3.Stopka();
    }

    public FakturaV3.Fa createFakturaFa() {
        return new FakturaV3.Fa();
    }

    public FakturaV3.Fa.Zamowienie createFakturaFaZamowienie() {
        return new FakturaV3.Fa.Zamowienie();
    }

    public FakturaV3.Fa.WarunkiTransakcji createFakturaFaWarunkiTransakcji() {
        return new FakturaV3.Fa.WarunkiTransakcji();
    }

    public FakturaV3.Fa.WarunkiTransakcji.Transport createFakturaFaWarunkiTransakcjiTransport() {
        return new FakturaV3.Fa.WarunkiTransakcji.Transport();
    }

    public FakturaV3.Fa.Platnosc createFakturaFaPlatnosc() {
        return new FakturaV3.Fa.Platnosc();
    }

    public FakturaV3.Fa.Platnosc.TerminPlatnosci createFakturaFaPlatnoscTerminPlatnosci() {
        return new FakturaV3.Fa.Platnosc.TerminPlatnosci();
    }

    public FakturaV3.Fa.Rozliczenie createFakturaFaRozliczenie() {
        return new FakturaV3.Fa.Rozliczenie();
    }

    public FakturaV3.Fa.Adnotacje createFakturaFaAdnotacje() {
        return new FakturaV3.Fa.Adnotacje();
    }

    public FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu createFakturaFaAdnotacjeNoweSrodkiTransportu() {
        return new FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu();
    }

    /**
     * PodmiotUpowazniony, Podmiot3, Podmiot2 and Podmiot1 each own a separate nested
     * DaneKontaktowe class, made further down by four separate methods. They are four types, not
     * one shared type, so an object built for one owner is a different class from another owner's.
     */
    public FakturaV3.PodmiotUpowazniony createFakturaPodmiotUpowazniony() {
        return new FakturaV3.PodmiotUpowazniony();
    }

    public FakturaV3.Podmiot3 createFakturaPodmiot3() {
        return new FakturaV3.Podmiot3();
    }

    public FakturaV3.Podmiot2 createFakturaPodmiot2() {
        return new FakturaV3.Podmiot2();
    }

    public FakturaV3.Podmiot1 createFakturaPodmiot1() {
        return new FakturaV3.Podmiot1();
    }

    /**
     * Refers to the package-level TNaglowek, not the nested one under Tabela. Its own nested
     * KodFormularza comes from createTNaglowekKodFormularza at the end of the class.
     */
    public TNaglowek createTNaglowek() {
        return new TNaglowek();
    }

    public TAdres3 createTAdres3() {
        return new TAdres3();
    }

    public TKluczWartosc createTKluczWartosc() {
        return new TKluczWartosc();
    }

    public TRachunekBankowy createTRachunekBankowy() {
        return new TRachunekBankowy();
    }

    public TPodmiot1 createTPodmiot1() {
        return new TPodmiot1();
    }

    public TPodmiot2 createTPodmiot2() {
        return new TPodmiot2();
    }

    public TPodmiot3 createTPodmiot3() {
        return new TPodmiot3();
    }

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

    /**
     * The identifier, address and party-without-address types below follow the same pattern as the
     * party types above. Each numbered, Pelny or Zagranicznej variant is its own class with its
     * own factory method, and the factory adds no mapping between them.
     */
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
     * The nested address classes from here on belong one each to the top-level party types above.
     * For example, TOsobaNiefizycznaPelna1.AdresSiedziby and TOsobaNiefizycznaPelna.AdresSiedziby
     * are separate types even though they share a simple name.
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

    /**
     * This second run of FakturaV3 nested types covers deeper levels not reached earlier, such as
     * Tabela.Wiersz and Kol.NKom. Their position in the file carries no meaning, since no method
     * depends on another.
     */
    public FakturaV3.Zalacznik.BlokDanych.MetaDane createFakturaZalacznikBlokDanychMetaDane() {
        return new FakturaV3.Zalacznik.BlokDanych.MetaDane();
    }

    public FakturaV3.Zalacznik.BlokDanych.Tekst createFakturaZalacznikBlokDanychTekst() {
        return new FakturaV3.Zalacznik.BlokDanych.Tekst();
    }

    public FakturaV3.Zalacznik.BlokDanych.Tabela.TMetaDane createFakturaZalacznikBlokDanychTabelaTMetaDane() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela.TMetaDane();
    }

    public FakturaV3.Zalacznik.BlokDanych.Tabela.Wiersz createFakturaZalacznikBlokDanychTabelaWiersz() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela.Wiersz();
    }

    public FakturaV3.Zalacznik.BlokDanych.Tabela.Suma createFakturaZalacznikBlokDanychTabelaSuma() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela.Suma();
    }

    /**
     * This is the deepest type in the registry, six levels below FakturaV3: Zalacznik, BlokDanych,
     * Tabela, TNaglowek, Kol, then NKom.
     */
    public FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol.NKom createFakturaZalacznikBlokDanychTabelaTNaglowekKolNKom() {
        return new FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol.NKom();
    }

    public FakturaV3.Stopka.Informacje createFakturaStopkaInformacje() {
        return new FakturaV3.Stopka.Informacje();
    }

    public FakturaV3.Stopka.Rejestry createFakturaStopkaRejestry() {
        return new FakturaV3.Stopka.Rejestry();
    }

    public FakturaV3.Fa.OkresFa createFakturaFaOkresFa() {
        return new FakturaV3.Fa.OkresFa();
    }

    public FakturaV3.Fa.DaneFaKorygowanej createFakturaFaDaneFaKorygowanej() {
        return new FakturaV3.Fa.DaneFaKorygowanej();
    }

    public FakturaV3.Fa.Podmiot1K createFakturaFaPodmiot1K() {
        return new FakturaV3.Fa.Podmiot1K();
    }

    public FakturaV3.Fa.Podmiot2K createFakturaFaPodmiot2K() {
        return new FakturaV3.Fa.Podmiot2K();
    }

    public FakturaV3.Fa.ZaliczkaCzesciowa createFakturaFaZaliczkaCzesciowa() {
        return new FakturaV3.Fa.ZaliczkaCzesciowa();
    }

    public FakturaV3.Fa.FakturaZaliczkowa createFakturaFaFakturaZaliczkowa() {
        return new FakturaV3.Fa.FakturaZaliczkowa();
    }

    /**
     * Each call returns a new FaWiersz, and nothing is pooled. Building several FaWiersz entries
     * therefore takes one call per entry; reusing one object would put the same instance in
     * several places.
     */
    public FakturaV3.Fa.FaWiersz createFakturaFaFaWiersz() {
        return new FakturaV3.Fa.FaWiersz();
    }

    public FakturaV3.Fa.Zamowienie.ZamowienieWiersz createFakturaFaZamowienieZamowienieWiersz() {
        return new FakturaV3.Fa.Zamowienie.ZamowienieWiersz();
    }

    public FakturaV3.Fa.WarunkiTransakcji.Umowy createFakturaFaWarunkiTransakcjiUmowy() {
        return new FakturaV3.Fa.WarunkiTransakcji.Umowy();
    }

    public FakturaV3.Fa.WarunkiTransakcji.Zamowienia createFakturaFaWarunkiTransakcjiZamowienia() {
        return new FakturaV3.Fa.WarunkiTransakcji.Zamowienia();
    }

    public FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik createFakturaFaWarunkiTransakcjiTransportPrzewoznik() {
        return new FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik();
    }

    public FakturaV3.Fa.Platnosc.ZaplataCzesciowa createFakturaFaPlatnoscZaplataCzesciowa() {
        return new FakturaV3.Fa.Platnosc.ZaplataCzesciowa();
    }

    public FakturaV3.Fa.Platnosc.Skonto createFakturaFaPlatnoscSkonto() {
        return new FakturaV3.Fa.Platnosc.Skonto();
    }

    public FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis createFakturaFaPlatnoscTerminPlatnosciTerminOpis() {
        return new FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis();
    }

    public FakturaV3.Fa.Rozliczenie.Obciazenia createFakturaFaRozliczenieObciazenia() {
        return new FakturaV3.Fa.Rozliczenie.Obciazenia();
    }

    public FakturaV3.Fa.Rozliczenie.Odliczenia createFakturaFaRozliczenieOdliczenia() {
        return new FakturaV3.Fa.Rozliczenie.Odliczenia();
    }

    public FakturaV3.Fa.Adnotacje.Zwolnienie createFakturaFaAdnotacjeZwolnienie() {
        return new FakturaV3.Fa.Adnotacje.Zwolnienie();
    }

    public FakturaV3.Fa.Adnotacje.PMarzy createFakturaFaAdnotacjePMarzy() {
        return new FakturaV3.Fa.Adnotacje.PMarzy();
    }

    public FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu createFakturaFaAdnotacjeNoweSrodkiTransportuNowySrodekTransportu() {
        return new FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu();
    }

    public FakturaV3.PodmiotUpowazniony.DaneKontaktowe createFakturaPodmiotUpowaznionyDaneKontaktowe() {
        return new FakturaV3.PodmiotUpowazniony.DaneKontaktowe();
    }

    public FakturaV3.Podmiot3.DaneKontaktowe createFakturaPodmiot3DaneKontaktowe() {
        return new FakturaV3.Podmiot3.DaneKontaktowe();
    }

    public FakturaV3.Podmiot2.DaneKontaktowe createFakturaPodmiot2DaneKontaktowe() {
        return new FakturaV3.Podmiot2.DaneKontaktowe();
    }

    /**
     * Of the four party types only Podmiot1 gets a nested AdresKoresp from this factory. Podmiot2,
     * Podmiot3 and PodmiotUpowazniony get only DaneKontaktowe.
     */
    public FakturaV3.Podmiot1.AdresKoresp createFakturaPodmiot1AdresKoresp() {
        return new FakturaV3.Podmiot1.AdresKoresp();
    }

    public FakturaV3.Podmiot1.DaneKontaktowe createFakturaPodmiot1DaneKontaktowe() {
        return new FakturaV3.Podmiot1.DaneKontaktowe();
    }

    /**
     * Returns the nested TNaglowek.KodFormularza class, which is not the TKodFormularza enum of
     * this package. Enums such as TKodFormularza and TGTU have no factory method here, because
     * their values are fixed constants rather than objects to construct.
     */
    public TNaglowek.KodFormularza createTNaglowekKodFormularza() {
        return new TNaglowek.KodFormularza();
    }

}
