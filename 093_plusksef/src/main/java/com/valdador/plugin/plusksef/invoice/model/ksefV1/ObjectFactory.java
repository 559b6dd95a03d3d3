/*
 * Supplies one no-argument factory method for each model class this package registers, including
 * nested ones, so JAXB can discover the whole set of types from this single registry. Each method
 * calls the matching constructor and returns the new object, with no shared state and no required
 * call order. A caller building a document by hand can work top-down: create a FakturaV1 root,
 * then nested parts such as Fa, FaWiersze and FaWiersz, then the party and address types, and link
 * each object to its parent.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * When a JAXB context is built from this package name, JAXB looks for a class named ObjectFactory
 * that carries this marker, so both the class name and the annotation matter for type discovery.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The method name leaves out the V1 suffix of the class it returns, so go by the return type,
	 * not the name, to see which class is produced.
	 */
	public FakturaV1 createFaktura() {
		return new FakturaV1();
	}

	/**
	 * Numbered variants such as this one are separate classes with their own mappings, so pick the
	 * variant whose exact type the parent's field declares.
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
	 * Factories for nested classes are named by joining the enclosing class names. FakturaV1
	 * appears as Faktura, so FakturaV1.Stopka becomes createFakturaStopka.
	 */
	public FakturaV1.Stopka createFakturaStopka() {
		return new FakturaV1.Stopka();
	}

	public FakturaV1.Fa createFakturaFa() {
		return new FakturaV1.Fa();
	}

	/**
	 * Nested model classes are static, so no enclosing Fa instance is needed here. A Zamowienie
	 * can be created first and referenced by its parent later.
	 */
	public FakturaV1.Fa.Zamowienie createFakturaFaZamowienie() {
		return new FakturaV1.Fa.Zamowienie();
	}

	public FakturaV1.Fa.WarunkiTransakcji createFakturaFaWarunkiTransakcji() {
		return new FakturaV1.Fa.WarunkiTransakcji();
	}

	/**
	 * Name trace: Faktura, Fa, WarunkiTransakcji and Transport joined after "create" give
	 * createFakturaFaWarunkiTransakcjiTransport.
	 */
	public FakturaV1.Fa.WarunkiTransakcji.Transport createFakturaFaWarunkiTransakcjiTransport() {
		return new FakturaV1.Fa.WarunkiTransakcji.Transport();
	}

	public FakturaV1.Fa.Platnosc createFakturaFaPlatnosc() {
		return new FakturaV1.Fa.Platnosc();
	}

	public FakturaV1.Fa.Rozliczenie createFakturaFaRozliczenie() {
		return new FakturaV1.Fa.Rozliczenie();
	}

	public FakturaV1.Fa.FaWiersze createFakturaFaFaWiersze() {
		return new FakturaV1.Fa.FaWiersze();
	}

	/**
	 * TNaglowek is a top-level class, while its nested KodFormularza has its own factory at the
	 * end of this class.
	 */
	public TNaglowek createTNaglowek() {
		return new TNaglowek();
	}

	public FakturaV1.Podmiot1 createFakturaPodmiot1() {
		return new FakturaV1.Podmiot1();
	}

	public FakturaV1.Podmiot2 createFakturaPodmiot2() {
		return new FakturaV1.Podmiot2();
	}

	public FakturaV1.Podmiot3 createFakturaPodmiot3() {
		return new FakturaV1.Podmiot3();
	}

	public FakturaV1.PodmiotUpowazniony createFakturaPodmiotUpowazniony() {
		return new FakturaV1.PodmiotUpowazniony();
	}

	/**
	 * The TAdres2 class shown here maps the schema type TAdres in a dated namespace and holds
	 * AdresPol and AdresZagr. Neither field is initialised, so both read null on the new object
	 * until one is set.
	 */
	public TAdres2 createTAdres2() {
		return new TAdres2();
	}

	public TAdresPolski2 createTAdresPolski2() {
		return new TAdresPolski2();
	}

	public TAdresZagraniczny2 createTAdresZagraniczny2() {
		return new TAdresZagraniczny2();
	}

	/**
	 * Like every method here, this one returns a distinct new object on each call; nothing is
	 * cached, so two calls never give the same instance.
	 */
	public TKluczWartosc createTKluczWartosc() {
		return new TKluczWartosc();
	}

	public TRachunekBankowy createTRachunekBankowy() {
		return new TRachunekBankowy();
	}

	public TPodmiot createTPodmiot() {
		return new TPodmiot();
	}

	public TPodmiot1 createTPodmiot1() {
		return new TPodmiot1();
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

	/**
	 * The Zagranicznej identifier types come in separate classes for natural and non-natural
	 * persons, each with its own method.
	 */
	public TIdentyfikatorOsobyFizycznejZagranicznej  createTIdentyfikatorOsobyFizycznejZagranicznej() {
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

	public TIdentyfikatorOsobyNiefizycznejZagranicznej  createTIdentyfikatorOsobyNiefizycznejZagranicznej() {
		return new TIdentyfikatorOsobyNiefizycznejZagranicznej();
	}

	/**
	 * Four BezAdresu variants exist, the plain one and the ones suffixed 1, 2 and 3, and each has
	 * its own method.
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
	 * The methods from here on create the nested address classes declared inside party types,
	 * named AdresSiedziby, AdresZamieszkania or AdresZamieszkaniaSiedziby depending on the owner.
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
	 * In the shown TOsobaFizyczna2.AdresZamieszkania, the class extends TAdres and adds a
	 * rodzajAdresu attribute. Its getter returns "RAD" while the field is null, so a fresh object
	 * reads "RAD" without any setter call, and setting null brings that default back.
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

	
	/**
	 * The Informacje and Rejestry types nested in Stopka each get their own factory, separate from
	 * the Stopka factory above.
	 */
	public FakturaV1.Stopka.Informacje createFakturaStopkaInformacje() {
		return new FakturaV1.Stopka.Informacje();
	}

	
	public FakturaV1.Stopka.Rejestry createFakturaStopkaRejestry() {
		return new FakturaV1.Stopka.Rejestry();
	}

	
	public FakturaV1.Fa.OkresFa createFakturaFaOkresFa() {
		return new FakturaV1.Fa.OkresFa();
	}

	
	public FakturaV1.Fa.Adnotacje createFakturaFaAdnotacje() {
		return new FakturaV1.Fa.Adnotacje();
	}

	
	public FakturaV1.Fa.DaneFaKorygowanej createFakturaFaDaneFaKorygowanej() {
		return new FakturaV1.Fa.DaneFaKorygowanej();
	}

	
	/**
	 * Podmiot1K and Podmiot2K are nested in Fa, not in FakturaV1 directly like Podmiot1 to
	 * Podmiot3, so their names carry the extra Fa segment.
	 */
	public FakturaV1.Fa.Podmiot1K createFakturaFaPodmiot1K() {
		return new FakturaV1.Fa.Podmiot1K();
	}

	
	public FakturaV1.Fa.Podmiot2K createFakturaFaPodmiot2K() {
		return new FakturaV1.Fa.Podmiot2K();
	}

	
	/**
	 * ZamowienieWiersz sits two levels below Fa, so its method name joins Faktura, Fa, Zamowienie
	 * and ZamowienieWiersz.
	 */
	public FakturaV1.Fa.Zamowienie.ZamowienieWiersz createFakturaFaZamowienieZamowienieWiersz() {
		return new FakturaV1.Fa.Zamowienie.ZamowienieWiersz();
	}

	
	public FakturaV1.Fa.WarunkiTransakcji.Umowy createFakturaFaWarunkiTransakcjiUmowy() {
		return new FakturaV1.Fa.WarunkiTransakcji.Umowy();
	}

	
	public FakturaV1.Fa.WarunkiTransakcji.Zamowienia createFakturaFaWarunkiTransakcjiZamowienia() {
		return new FakturaV1.Fa.WarunkiTransakcji.Zamowienia();
	}

	
	/**
	 * This is the deepest nesting in the registry: four classes below FakturaV1, namely Fa,
	 * WarunkiTransakcji, Transport and Przewoznik.
	 */
	public FakturaV1.Fa.WarunkiTransakcji.Transport.Przewoznik createFakturaFaWarunkiTransakcjiTransportPrzewoznik() {
		return new FakturaV1.Fa.WarunkiTransakcji.Transport.Przewoznik();
	}

	
	/**
	 * The three payment parts, PlatnosciCzesciowe, TerminyPlatnosci and Skonto, are siblings
	 * nested in Platnosc, and each has its own method.
	 */
	public FakturaV1.Fa.Platnosc.PlatnosciCzesciowe createFakturaFaPlatnoscPlatnosciCzesciowe() {
		return new FakturaV1.Fa.Platnosc.PlatnosciCzesciowe();
	}

	
	public FakturaV1.Fa.Platnosc.TerminyPlatnosci createFakturaFaPlatnoscTerminyPlatnosci() {
		return new FakturaV1.Fa.Platnosc.TerminyPlatnosci();
	}

	
	public FakturaV1.Fa.Platnosc.Skonto createFakturaFaPlatnoscSkonto() {
		return new FakturaV1.Fa.Platnosc.Skonto();
	}

	
	public FakturaV1.Fa.Rozliczenie.Obciazenia createFakturaFaRozliczenieObciazenia() {
		return new FakturaV1.Fa.Rozliczenie.Obciazenia();
	}

	
	public FakturaV1.Fa.Rozliczenie.Odliczenia createFakturaFaRozliczenieOdliczenia() {
		return new FakturaV1.Fa.Rozliczenie.Odliczenia();
	}

	
	/**
	 * Each call yields a separate row object, so an invoice with three rows needs three calls, one
	 * object per row.
	 */
	public FakturaV1.Fa.FaWiersze.FaWiersz createFakturaFaFaWierszeFaWiersz() {
		return new FakturaV1.Fa.FaWiersze.FaWiersz();
	}

	
	/**
	 * The enums in this package, such as TGTU, TKodKraju and TKodFormularza, have no factory here.
	 * Their fromValue delegates to valueOf, so an exact constant name is required:
	 * fromValue("GTU_13") works, while fromValue("GTU_14") or "gtu_13" throws
	 * IllegalArgumentException, and null throws NullPointerException.
	 */
	public TNaglowek.KodFormularza createTNaglowekKodFormularza() {
		return new TNaglowek.KodFormularza();
	}

}
