/*
 * Catalogues shipment settings as constants, each holding three fixed values: an id string, a
 * group string and a value Type from the core type registry. Grouped ids are the group followed by
 * a dot and a field name, while ungrouped ids have no dot and an empty group. The two translation
 * methods turn the id or the group into a message key and look it up in one translator shared by
 * all constants. Constants are laid out in group blocks, so moving one changes its ordinal() and
 * its place in values().
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import org.apache.commons.lang3.StringUtils;

public enum ShipmentParameter {
	/**
	 * Constructor arguments run id, group, type. Here the group repeats the id's prefix before the
	 * dot, so getTranslatedGroupName looks up "plusenadawca.enadawca.cashOnDelivery.name" for all
	 * four cash-on-delivery entries.
	 */
	CASH_ON_DELIVERY_SPOSOB_POBRANIA("cashOnDelivery.sposobPobrania", "cashOnDelivery", Types.STRING),
	/**
	 * The collection amount is typed INTEGER, so it carries no fractional part; compare
	 * INSURANCE_KWOTA, which is FLOAT.
	 */
	CASH_ON_DELIVERY_KWOTA_POBRANIA("cashOnDelivery.kwotaPobrania", "cashOnDelivery", Types.INTEGER),
	CASH_ON_DELIVERY_NRB("cashOnDelivery.nrb", "cashOnDelivery", Types.STRING),
	CASH_ON_DELIVERY_TYTULEM("cashOnDelivery.tytulem", "cashOnDelivery", Types.STRING),

	/**
	 * Customs entries mix single values with STRING_ARRAY, INTEGER_ARRAY and FLOAT_ARRAY types,
	 * which hold several values under one id; getType hands back whichever Type is given here.
	 */
	CUSTOMS_DECLARATION_DEKLARACJA_CELNA_RODZAJ("customsDeclaration.deklaracjaCelnaRodzaj", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_ZAWARTOSC_PRZESYLKI("customsDeclaration.zawartoscPrzesylki", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_DOKUMENTY_TOWARZYSZACE_RODZAJ("customsDeclaration.dokumentyTowarzyszaceRodzaj", "customsDeclaration", Types.STRING_ARRAY),
	CUSTOMS_DECLARATION_DOKUMENTY_TOWARZYSZACE_NUMER("customsDeclaration.dokumentyTowarzyszaceNumer", "customsDeclaration", Types.STRING_ARRAY),
	CUSTOMS_DECLARATION_WYJASNIENIE("customsDeclaration.wyjasnienie", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_OPLATY_POCZTOWE("customsDeclaration.oplatyPocztowe", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_UWAGI("customsDeclaration.uwagi", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_NUMER_REFERENCYJNY_IMPORTERA("customsDeclaration.numerReferencyjnyImportera", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_NUMER_TELEFONU_IMPORTERA("customsDeclaration.numerTelefonuImportera", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_WALUTA_KOD_ISO("customsDeclaration.walutaKodISO", "customsDeclaration", Types.STRING),
	CUSTOMS_DECLARATION_OKRESLENIE_ZAWARTOSCI("customsDeclaration.okreslenieZawartosci", "customsDeclaration", Types.STRING_ARRAY),
	CUSTOMS_DECLARATION_SZCZEGOLY_ZAWARTOSCI_ILOSC("customsDeclaration.szczegolyZawartosciIlosc", "customsDeclaration", Types.INTEGER_ARRAY),
	CUSTOMS_DECLARATION_MASA_NETTO("customsDeclaration.masaNetto", "customsDeclaration", Types.INTEGER_ARRAY),
	CUSTOMS_DECLARATION_SZCZEGOLY_ZAWARTOSCI_WARTOSC("customsDeclaration.szczegolyZawartosciWartosc", "customsDeclaration", Types.FLOAT_ARRAY),
	CUSTOMS_DECLARATION_NUMER_TARYFY_HS("customsDeclaration.numerTaryfyHs", "customsDeclaration", Types.STRING_ARRAY),
	CUSTOMS_DECLARATION_KRAJ_POCHODZENIA_KOD_ALFA2("customsDeclaration.krajPochodzeniaKodAlfa2", "customsDeclaration", Types.STRING_ARRAY),
	CUSTOMS_DECLARATION_NUMER_REFERENCYJNY_CELNY("customsDeclaration.numerReferencyjnyCelny", "customsDeclaration", Types.STRING),

	DELIVERY_CONFIRMATION_POTWIERDZENIE_DORECZENIA_SPOSOB("deliveryConfirmation.potwierdzenieDoreczeniaSposob", "deliveryConfirmation", Types.STRING),
	DELIVERY_CONFIRMATION_POTWIERDZENIE_DORECZENIA_KONTAKT("deliveryConfirmation.potwierdzenieDoreczeniaKontakt", "deliveryConfirmation", Types.STRING),

	DELIVERY_MODE_SPOSOB_DORECZENIA_KOD("deliveryMode.sposobDoreczeniaKod", "deliveryMode", Types.STRING),
	DELIVERY_MODE_IDENTYFIKATOR_PUNKTU_ODBIORU("deliveryMode.identyfikatorPunktuOdbioru", "deliveryMode", Types.STRING),

	/**
	 * Both epo entries are BOOLEAN flags sharing the "epo" group key.
	 */
	EPO_PODSTAWOWE("epo.podstawowe", "epo", Types.BOOLEAN),
	EPO_ROZSZERZONE("epo.rozszerzone", "epo", Types.BOOLEAN),

	INSURANCE_KWOTA("insurance.kwota", "insurance", Types.FLOAT),
	INSURANCE_RODZAJ("insurance.rodzaj", "insurance", Types.STRING),

	MAIN_SHIPMENT_MPK("mainShipment.mpk", "mainShipment", Types.STRING),
	MAIN_SHIPMENT_OPIS("mainShipment.opis", "mainShipment", Types.STRING),
	MAIN_SHIPMENT_PAKIET_GUID("mainShipment.pakietGuid", "mainShipment", Types.STRING),
	MAIN_SHIPMENT_OPAKOWANIE_GUID("mainShipment.opakowanieGuid", "mainShipment", Types.STRING),
	/**
	 * DATE-typed, like DORECZENIE_WE_WSKAZANYM_DNIU and LABEL_EXPIRATION_DATE below; these three
	 * are the only DATE entries in the enum.
	 */
	MAIN_SHIPMENT_PLANOWANA_DATA_NADANIA("mainShipment.planowanaDataNadania", "mainShipment", Types.DATE),

	/**
	 * The group string "pocztex2021" keeps its digits in the keys, e.g.
	 * "plusenadawca.enadawca.pocztex2021.masa.name"; the constant name's underscores never reach a
	 * key.
	 */
	POCZTEX_2021_MASA("pocztex2021.masa", "pocztex2021", Types.INTEGER),
	POCZTEX_2021_WARTOSC("pocztex2021.wartosc", "pocztex2021", Types.INTEGER),
	POCZTEX_2021_OSTROZNIE("pocztex2021.ostroznie", "pocztex2021", Types.BOOLEAN),
	POCZTEX_2021_PONAD_GABARYT("pocztex2021.ponadGabaryt", "pocztex2021", Types.BOOLEAN),
	POCZTEX_2021_FORMAT("pocztex2021.format", "pocztex2021", Types.STRING),
	POCZTEX_2021_NUMER_PRZESYLKI_KLIENTA("pocztex2021.numerPrzesylkiKlienta", "pocztex2021", Types.STRING),
	POCZTEX_2021_ZWROT_DOKUMENTOW("pocztex2021.zwrotDokumentow", "pocztex2021", Types.STRING),
	POCZTEX_2021_ID_DOKUMENTY_ZWROTNE_ADRESY("pocztex2021.idDokumentyZwrotneAdresy", "pocztex2021", Types.INTEGER),
	POCZTEX_2021_ODBIOR_W_SOBOTE("pocztex2021.odbiorWSobote", "pocztex2021", Types.BOOLEAN),
	POCZTEX_2021_ZASADY_SPECJALNE("pocztex2021.zasadySpecjalne", "pocztex2021", Types.STRING),
	POCZTEX_2021_ZAWARTOSC_SPECJALNA("pocztex2021.zawartoscSpecjalna", "pocztex2021", Types.STRING),
	POCZTEX_2021_ZAWARTOSC_INNA("pocztex2021.zawartoscInna", "pocztex2021", Types.STRING),
	POCZTEX_2021_SPRAWDZENIE_ZAWARTOSCI_PRZESYLKI_PRZEZ_ODBIORCE("pocztex2021.sprawdzenieZawartosciPrzesylkiPrzezOdbiorce", "pocztex2021", Types.BOOLEAN),
	POCZTEX_2021_DORECZENIE_DO_RAK_WLASNYCH("pocztex2021.doreczenieDoRakWlasnych", "pocztex2021", Types.BOOLEAN),

	/**
	 * These ids use the potwierdzenieOdbioru prefix rather than the constant names' ILOSC and
	 * KWOTA endings; translation keys follow the id only, and constant names play no part in any
	 * key.
	 */
	RECEIVING_CONFIRMATION_ILOSC("receivingConfirmation.potwierdzenieOdbioruIlosc", "receivingConfirmation", Types.INTEGER),
	RECEIVING_CONFIRMATION_KWOTA("receivingConfirmation.potwierdzenieOdbioruSposob", "receivingConfirmation", Types.STRING),

	REGISTERED_SHIPMENT_NUMER_NADANIA("registeredShipment.numerNadania", "registeredShipment", Types.STRING),
	REGISTERED_SHIPMENT_SYGNATURA("registeredShipment.sygnatura", "registeredShipment", Types.STRING),
	REGISTERED_SHIPMENT_TERMIN_SPRAWY("registeredShipment.terminSprawy", "registeredShipment", Types.STRING),
	REGISTERED_SHIPMENT_RODZAJ("registeredShipment.rodzaj", "registeredShipment", Types.STRING),

	RETURN_ZWROT_PO_LICZBIE_DNI("return.zwrotPoLiczbieDni", "return", Types.INTEGER),
	RETURN_TRAKTOWAC_JAK_PORZUCONA("return.traktowacJakPorzucona", "return", Types.BOOLEAN),
	RETURN_SPOSOB_ZWROTU("return.sposobZwrotu", "return", Types.STRING),

	/**
	 * The sender, receiver and return address blocks repeat the same thirteen STRING field names
	 * under different groups, so identical fields get distinct ids and keys, such as
	 * "senderAddress.nazwa" and "receiverAddress.nazwa".
	 */
	SENDER_ADDRESS_NAZWA("senderAddress.nazwa", "senderAddress", Types.STRING),
	SENDER_ADDRESS_NAZWA2("senderAddress.nazwa2", "senderAddress", Types.STRING),
	SENDER_ADDRESS_ULICA("senderAddress.ulica", "senderAddress", Types.STRING),
	SENDER_ADDRESS_NUMER_DOMU("senderAddress.numerDomu", "senderAddress", Types.STRING),
	SENDER_ADDRESS_NUMER_LOKALU("senderAddress.numerLokalu", "senderAddress", Types.STRING),
	SENDER_ADDRESS_MIEJSCOWOSC("senderAddress.miejscowosc", "senderAddress", Types.STRING),
	SENDER_ADDRESS_KOD_POCZTOWY("senderAddress.kodPocztowy", "senderAddress", Types.STRING),
	SENDER_ADDRESS_KRAJ("senderAddress.kraj", "senderAddress", Types.STRING),
	SENDER_ADDRESS_TELEFON("senderAddress.telefon", "senderAddress", Types.STRING),
	SENDER_ADDRESS_EMAIL("senderAddress.email", "senderAddress", Types.STRING),
	SENDER_ADDRESS_MOBILE("senderAddress.mobile", "senderAddress", Types.STRING),
	SENDER_ADDRESS_OSOBA_KONTAKTOWA("senderAddress.osobaKontaktowa", "senderAddress", Types.STRING),
	SENDER_ADDRESS_NIP("senderAddress.nip", "senderAddress", Types.STRING),
	RECEIVER_ADDRESS_NAZWA("receiverAddress.nazwa", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_NAZWA2("receiverAddress.nazwa2", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_ULICA("receiverAddress.ulica", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_NUMER_DOMU("receiverAddress.numerDomu", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_NUMER_LOKALU("receiverAddress.numerLokalu", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_MIEJSCOWOSC("receiverAddress.miejscowosc", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_KOD_POCZTOWY("receiverAddress.kodPocztowy", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_KRAJ("receiverAddress.kraj", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_TELEFON("receiverAddress.telefon", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_EMAIL("receiverAddress.email", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_MOBILE("receiverAddress.mobile", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_OSOBA_KONTAKTOWA("receiverAddress.osobaKontaktowa", "receiverAddress", Types.STRING),
	RECEIVER_ADDRESS_NIP("receiverAddress.nip", "receiverAddress", Types.STRING),
	RETURN_ADDRESS_NAZWA("returnAddress.nazwa", "returnAddress", Types.STRING),
	RETURN_ADDRESS_NAZWA2("returnAddress.nazwa2", "returnAddress", Types.STRING),
	RETURN_ADDRESS_ULICA("returnAddress.ulica", "returnAddress", Types.STRING),
	RETURN_ADDRESS_NUMER_DOMU("returnAddress.numerDomu", "returnAddress", Types.STRING),
	RETURN_ADDRESS_NUMER_LOKALU("returnAddress.numerLokalu", "returnAddress", Types.STRING),
	RETURN_ADDRESS_MIEJSCOWOSC("returnAddress.miejscowosc", "returnAddress", Types.STRING),
	RETURN_ADDRESS_KOD_POCZTOWY("returnAddress.kodPocztowy", "returnAddress", Types.STRING),
	RETURN_ADDRESS_KRAJ("returnAddress.kraj", "returnAddress", Types.STRING),
	RETURN_ADDRESS_TELEFON("returnAddress.telefon", "returnAddress", Types.STRING),
	RETURN_ADDRESS_EMAIL("returnAddress.email", "returnAddress", Types.STRING),
	RETURN_ADDRESS_MOBILE("returnAddress.mobile", "returnAddress", Types.STRING),
	RETURN_ADDRESS_OSOBA_KONTAKTOWA("returnAddress.osobaKontaktowa", "returnAddress", Types.STRING),
	RETURN_ADDRESS_NIP("returnAddress.nip", "returnAddress", Types.STRING),


	/**
	 * This is the last grouped entry; every constant after it has an empty group.
	 */
	NON_REGISTERED_SHIPMENT_ILOSC("nonRegisteredShipment.ilosc", "nonRegisteredShipment", Types.INTEGER),

	/**
	 * From here on each group is the empty string, so getTranslatedGroupName returns "" without a
	 * lookup, and ids carry no dot, giving keys like "plusenadawca.enadawca.posteRestante.name".
	 */
	POSTE_RESTANTE("posteRestante", "", Types.BOOLEAN),
	ILOSC_POTWIERDZEN_ODBIORU("iloscPotwierdzenOdbioru", "", Types.INTEGER),
	MASA("masa", "", Types.INTEGER),
	ZAWARTOSC("zawartosc", "", Types.STRING),
	GABARYT("gabaryt", "", Types.STRING),
	FORMAT("format", "", Types.STRING),
	KATEGORIA("kategoria", "", Types.STRING),
	EGZEMPLARZ_BIBLIOTECZNY("egzemplarzBiblioteczny", "", Types.BOOLEAN),
	DLA_OCEMNIALYCH("dlaOciemnialych", "", Types.BOOLEAN),
	MIEJSCOWA("miejscowa", "", Types.BOOLEAN),
	OBSZAR_MIASTO("obszarMiasto", "", Types.BOOLEAN),
	SERWIS("serwis", "", Types.STRING),
	ZASADY_SPECJALNE("zasadySpecjalne", "", Types.STRING),
	WARTOSC("wartosc", "", Types.INTEGER),
	ID_LIBRARY_FOR_LEGAL_DEPOSIT("idLibraryForLegalDeposit", "", Types.STRING),
	NUMER_WEWNETRZNY_PRZESYLKI("numerWewnetrznyPrzesylki", "", Types.STRING),
	UTRUDNIONA_MANIPULACJA("utrudnionaManipulacja", "", Types.BOOLEAN),
	SPOSOB_NADANIA_INTERCONNECT("sposobNadaniaInterconnect", "", Types.STRING),
	EKSPRES("ekspres", "", Types.BOOLEAN),
	KRAJ("kraj", "", Types.STRING),
	/**
	 * PUNKT_ODBIORU and PUNKT_NADANIA are INTEGER, unlike
	 * DELIVERY_MODE_IDENTYFIKATOR_PUNKTU_ODBIORU, which is STRING.
	 */
	PUNKT_ODBIORU("punktOdbioru", "", Types.INTEGER),
	PUNKT_NADANIA("punktNadania", "", Types.INTEGER),
	KOPERTA_POCZTEX("kopertaPocztex", "", Types.BOOLEAN),
	GODZINA_DORECZENIA("godzinaDoreczenia", "", Types.STRING),
	DORECZENIE_WE_WSKAZANYM_DNIU("doreczenieWeWskazanymDniu", "", Types.DATE),
	LABEL_EXPIRATION_DATE("labelExpirationDate", "", Types.DATE),
	SHIPMENT_CHANNEL("shipmentChannel", "", Types.STRING),
	ODLEGLOSC("odleglosc", "", Types.INTEGER),
	OBSZAR("obszar", "", Types.STRING);

	/**
	 * Assigned once during class initialisation, after every constant has been built; Java rejects
	 * reading this static field from the enum's constructor for that reason. Package-private, so
	 * other classes in this package can use the same translator.
	 */
	static final Translator TRANSLATOR = Translators.get("com.valdador.plugin-plus-enadawca");

	/**
	 * The full id, used verbatim inside translation keys; for grouped entries it contains one dot
	 * between the group and the field.
	 */
	private final String id;
	/**
	 * The id's prefix for grouped entries, or the empty string for ungrouped ones; it is non-null
	 * for every constant declared here.
	 */
	private final String group;
	/**
	 * Wildcard type because the entries mix strings, numbers, booleans, dates and arrays.
	 */
	private final Type<?> type;

	/**
	 * Wraps the id in a fixed prefix and suffix, e.g. INSURANCE_KWOTA gives
	 * "plusenadawca.enadawca.insurance.kwota.name"; what comes back for a key missing from the
	 * bundle is up to Translator.
	 */
	public String getTranslatedName() {
		return TRANSLATOR.getMessage("plusenadawca.enadawca." + getId() + ".name");
	}

	/**
	 * A blank group short-circuits to "" so no lookup is made for a key like
	 * "plusenadawca.enadawca..name"; e.g. MASA yields "", while EPO_PODSTAWOWE looks up
	 * "plusenadawca.enadawca.epo.name".
	 */
	public String getTranslatedGroupName() {
		// This local shadows the field and reads it through getGroup.
		String group = getGroup();
		return StringUtils.isBlank(group) ? "" : TRANSLATOR.getMessage("plusenadawca.enadawca." + group + ".name");
	}

	public String getId() {
		return id;
	}

	public String getGroup() {
		return group;
	}

	public Type<?> getType() {
		return type;
	}

	/**
	 * Only stores the three arguments, with no checks on them.
	 */
	private ShipmentParameter(final String id, final String group, final Type<?> type) {
		this.id = id;
		this.group = group;
		this.type = type;
	}
}
