/*
 * Holds the header data of one document and turns it into a JDOM element named NAGLOWEK_DOKUMENTU
 * for an XML export. Callers fill the fields through the Lombok-generated setters, then call
 * toXML. toXML reads the fields in a fixed order and adds one child element per field. Most fields
 * are skipped when unset, text is passed through FormatterUtils.substring with a per-field length
 * limit, and Booleans become "1" or "0". The nested DATY and WARTOSCI_NAGLOWKA objects each add
 * their own element at the end.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.enums.RODZAJ_DOKUMENTU;
import com.valdador.plugin.wapro.enums.TYP_PLATNIKA;
import com.valdador.plugin.wapro.enums.ZAKUP_SPRZEDAZ;
import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

@Data
public class NAGLOWEK_DOKUMENTU {

	/**
	 * Read by toXML with no null check, so this field must be set before serialising or getValue()
	 * throws a NullPointerException.
	 */
	private RODZAJ_DOKUMENTU rodzajDokumenty;
	/**
	 * Unlike most text fields, NUMER and NR_DOK_ORYG are written without a blank check, so their
	 * elements appear even when these values are empty.
	 */
	private String NUMER;
	private String NR_DOK_ORYG;
	private Long ID_DOKUMENTU_ORYG;
	private Boolean DOK_ZBIOR;
	private Long ID_KONTRAHENTA;
	private Long ID_PLATNIKA;
	private Long ID_OPERATORA;
	private ZAKUP_SPRZEDAZ zakupSprzedaz;
	private Long ID_MAGAZYNU;
	private String SYMBOL_MAGAZYNU;
	private Long ID_ROZRACHUNKU;
	private String OBLICZANIE_WG_CEN;
	private String TYP_DOKUMENTU;
	private String OPIS;
	private String SYM_WAL;
	private String NR_PODSTAWY;
	private Long ID_KASY;;
	private String SYMBOL_KASY;
	private Long ID_RACHUNKU;
	private String NUMER_RACHUNKU;
	private TYP_PLATNIKA typPlatnika;
	private Boolean CZY_DOKUMENT_KOREKTY;
	private String WYROZNIK;
	private Boolean CZY_DOK_MAG_DO_FZAL;
	private Boolean CZY_DOK_ZAFAKTUROWANY;
	private String KOD_OPERACJI_FIN;
	private String NAZWA_OPERACJI_FIN;
	private String NR_WYCIAGU;
	private Boolean POZ_WAL_BAZOWE;
	private Boolean CZY_FAKTURA_ZALICZKOWA;
	private Boolean CZY_FAKTURA_KONCOWA;
	private Boolean CZY_KOREKTA_FZAL;
	private Boolean CZY_KOREKTA_FZAL_KONCOWEJ;
	private Boolean CZY_FZAL_100_PROCENT_BEZ_WZ;
	private Boolean CZY_FZAL_100_PROCENT_Z_WZ;
	private Boolean POTWIERDZONY_UE;
	private Boolean CZY_FISKALNY;
	private String NR_DOKM;
	private String FORMA_PLATNOSCI;
	private Long ID_FORMY_PLAT;
	private Boolean CZY_POZYCJE_KOSZTOWE_BAZOWE;
	/**
	 * TROJSTRONNY_UE and WEWNETRZNY are Long rather than Boolean, so toXML writes their numeric
	 * value through toString instead of mapping them to "1" or "0".
	 */
	private Long TROJSTRONNY_UE;
	private Long WEWNETRZNY;
	private Boolean ZALICZKA_ODROCZONA;
	/**
	 * Declared as Boolean, so toXML writes it as "1" or "0" like the other flags, not as an
	 * identifier.
	 */
	private Boolean ID_MAGAZYNU_DOCELOWEGO;
	private String SYMBOL_MAGAZYNU_DOCELOWEGO;
	private Boolean MP;
	private Boolean METODA_KASOWA;
	private Boolean ODWROTNY;
	/**
	 * Both nested objects start as empty instances so toXML can append them without a check;
	 * setting either to null through its setter makes toXML throw.
	 */
	private DATY daty = new DATY();
	private WARTOSCI_NAGLOWKA wartoscNaglowka = new WARTOSCI_NAGLOWKA();
	
	/**
	 * Builds a new element tree on every call and does not change the object. Child elements
	 * appear in the order of the statements below, which fixes the element order in the output.
	 * Enum fields write the text from their getValue(), and the other fields write their own
	 * value.
	 */
	public Element toXML() {
		
		Element root = new Element("NAGLOWEK_DOKUMENTU");
		
		// There is no null guard here, unlike the optional fields further down; a null
		// rodzajDokumenty fails at this call.
		Element el = new Element("RODZAJ_DOKUMENTU").addContent(rodzajDokumenty.getValue());
		root.addContent(el);
		
		// Limits the number to 30 characters through FormatterUtils.substring; the same helper and
		// pattern are used for every text field below, each with its own limit.
		el = new Element("NUMER").addContent(FormatterUtils.substring(NUMER,30));
		root.addContent(el);
		
		el = new Element("NR_DOK_ORYG").addContent(FormatterUtils.substring(NR_DOK_ORYG,30));
		root.addContent(el);
		
		// Optional Long ids are written only when set, as their decimal text; for example, 42
		// gives <ID_DOKUMENTU_ORYG>42</ID_DOKUMENTU_ORYG>.
		if(ID_DOKUMENTU_ORYG != null) {
			el = new Element("ID_DOKUMENTU_ORYG").addContent(ID_DOKUMENTU_ORYG.toString());
			root.addContent(el);
		}
		
		if(DOK_ZBIOR != null) {
			// Booleans are written as digits: Boolean.TRUE gives <DOK_ZBIOR>1</DOK_ZBIOR> and
			// FALSE gives 0. A null flag produces no element at all, which is different from
			// writing 0.
			el = new Element("DOK_ZBIOR").addContent(DOK_ZBIOR? "1" : "0");
			root.addContent(el);
		}
		
		if(ID_KONTRAHENTA != null) {
			el = new Element("ID_KONTRAHENTA").addContent(ID_KONTRAHENTA.toString());
			root.addContent(el);
		}
		
		if(ID_PLATNIKA != null) {
			el = new Element("ID_PLATNIKA").addContent(ID_PLATNIKA.toString());
			root.addContent(el);
		}
		
		if(ID_OPERATORA != null) {
			el = new Element("ID_OPERATORA").addContent(ID_OPERATORA.toString());
			root.addContent(el);
		}
		
		// An optional enum: left out when null, otherwise written through getValue() in the same
		// way as the document kind.
		if(zakupSprzedaz != null) {
			el = new Element("ZAKUP_SPRZEDAZ").addContent(zakupSprzedaz.getValue());
			root.addContent(el);
		}
		
		if(ID_MAGAZYNU != null) {
			el = new Element("ID_MAGAZYNU").addContent(ID_MAGAZYNU.toString());
			root.addContent(el);
		}
		
		// StringUtils.isNotBlank rejects null, "" and whitespace-only text such as "  ", so none
		// of these produce an element. Otherwise the symbol is passed on with a limit of 10.
		if(StringUtils.isNotBlank(SYMBOL_MAGAZYNU)) {
			el = new Element("SYMBOL_MAGAZYNU").addContent(FormatterUtils.substring(SYMBOL_MAGAZYNU,10));
			root.addContent(el);
		}
		
		if(ID_ROZRACHUNKU != null) {
			el = new Element("ID_ROZRACHUNKU").addContent(ID_ROZRACHUNKU.toString());
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(OBLICZANIE_WG_CEN)) {
			el = new Element("OBLICZANIE_WG_CEN").addContent(FormatterUtils.substring(OBLICZANIE_WG_CEN,30));
			root.addContent(el);
		}
	
		// Always written, like NUMER, with a limit of 3 characters; a blank TYP_DOKUMENTU still
		// produces the element.
		el = new Element("TYP_DOKUMENTU").addContent(FormatterUtils.substring(TYP_DOKUMENTU,3));
		root.addContent(el);
		
		if(StringUtils.isNotBlank(OPIS)) {
			el = new Element("OPIS").addContent(FormatterUtils.substring(OPIS,50));
			root.addContent(el);
		}
		
		// The currency symbol is limited to 3 characters, the same limit as TYP_DOKUMENTU.
		if(StringUtils.isNotBlank(SYM_WAL)) {
			el = new Element("SYM_WAL").addContent(FormatterUtils.substring(SYM_WAL,3));
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(NR_PODSTAWY)) {
			el = new Element("NR_PODSTAWY").addContent(FormatterUtils.substring(NR_PODSTAWY,30));
			root.addContent(el);
		}
		
		if(ID_KASY != null) {
			el = new Element("ID_KASY").addContent(ID_KASY.toString());
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(SYMBOL_KASY)) {
			el = new Element("SYMBOL_KASY").addContent(FormatterUtils.substring(SYMBOL_KASY,5));
			root.addContent(el);
		}
		
		if(ID_RACHUNKU != null) {
			el = new Element("ID_RACHUNKU").addContent(ID_RACHUNKU.toString());
			root.addContent(el);
		}
		
		// The account number gets a limit of 26, the largest of the short limits here; its own id
		// field above is written separately and only when set.
		if(StringUtils.isNotBlank(NUMER_RACHUNKU)) {
			el = new Element("NUMER_RACHUNKU").addContent(FormatterUtils.substring(NUMER_RACHUNKU,26));
			root.addContent(el);
		}
		
		// The payer type follows the optional enum pattern: it is skipped when null, otherwise
		// written through getValue().
		if(typPlatnika !=  null) {
			el = new Element("TYP_PLATNIKA").addContent(typPlatnika.getValue());
			root.addContent(el);
		}
		
		if(CZY_DOKUMENT_KOREKTY != null) {
			el = new Element("CZY_DOKUMENT_KOREKTY").addContent(CZY_DOKUMENT_KOREKTY? "1" : "0");
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(WYROZNIK)) {
			el = new Element("WYROZNIK").addContent(FormatterUtils.substring(WYROZNIK,30));
			root.addContent(el);
		}

		if(CZY_DOK_MAG_DO_FZAL != null) {
			el = new Element("CZY_DOK_MAG_DO_FZAL").addContent(CZY_DOK_MAG_DO_FZAL? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_DOK_ZAFAKTUROWANY != null) {
			el = new Element("CZY_DOK_ZAFAKTUROWANY").addContent(CZY_DOK_ZAFAKTUROWANY? "1" : "0");
			root.addContent(el);
		}
		
		// The operation code and operation name are separate optional texts, with limits of 5 and
		// 50 characters.
		if(StringUtils.isNotBlank(KOD_OPERACJI_FIN)) {
			el = new Element("KOD_OPERACJI_FIN").addContent(FormatterUtils.substring(KOD_OPERACJI_FIN,5));
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(NAZWA_OPERACJI_FIN)) {
			el = new Element("NAZWA_OPERACJI_FIN").addContent(FormatterUtils.substring(NAZWA_OPERACJI_FIN,50));
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(NR_WYCIAGU)) {
			el = new Element("NR_WYCIAGU").addContent(FormatterUtils.substring(NR_WYCIAGU,50));
			root.addContent(el);
		}
		
		if(POZ_WAL_BAZOWE != null) {
			el = new Element("POZ_WAL_BAZOWE").addContent(POZ_WAL_BAZOWE? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_FAKTURA_ZALICZKOWA != null) {
			el = new Element("CZY_FAKTURA_ZALICZKOWA").addContent(CZY_FAKTURA_ZALICZKOWA? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_FAKTURA_KONCOWA != null) {
			el = new Element("CZY_FAKTURA_KONCOWA").addContent(CZY_FAKTURA_KONCOWA? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_KOREKTA_FZAL != null) {
			el = new Element("CZY_KOREKTA_FZAL").addContent(CZY_KOREKTA_FZAL? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_KOREKTA_FZAL_KONCOWEJ != null) {
			el = new Element("CZY_KOREKTA_FZAL_KONCOWEJ").addContent(CZY_KOREKTA_FZAL_KONCOWEJ? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_FZAL_100_PROCENT_BEZ_WZ != null) {
			el = new Element("CZY_FZAL_100_PROCENT_BEZ_WZ").addContent(CZY_FZAL_100_PROCENT_BEZ_WZ? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_FZAL_100_PROCENT_Z_WZ != null) {
			el = new Element("CZY_FZAL_100_PROCENT_Z_WZ").addContent(CZY_FZAL_100_PROCENT_Z_WZ? "1" : "0");
			root.addContent(el);
		}
		
		if(POTWIERDZONY_UE != null) {
			el = new Element("POTWIERDZONY_UE").addContent(POTWIERDZONY_UE? "1" : "0");
			root.addContent(el);
		}
		
		if(CZY_FISKALNY != null) {
			el = new Element("CZY_FISKALNY").addContent(CZY_FISKALNY? "1" : "0");
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(NR_DOKM)) {
			el = new Element("NR_DOKM").addContent(FormatterUtils.substring(NR_DOKM,30));
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(FORMA_PLATNOSCI)) {
			el = new Element("FORMA_PLATNOSCI").addContent(FormatterUtils.substring(FORMA_PLATNOSCI,50));
			root.addContent(el);
		}
		
		if(ID_FORMY_PLAT != null) {
			el = new Element("ID_FORMY_PLAT").addContent(ID_FORMY_PLAT.toString());
			root.addContent(el);
		}
		
		if(CZY_POZYCJE_KOSZTOWE_BAZOWE != null) {
			el = new Element("CZY_POZYCJE_KOSZTOWE_BAZOWE").addContent(CZY_POZYCJE_KOSZTOWE_BAZOWE? "1" : "0");
			root.addContent(el);
		}
		
		// Both numeric flags use toString, so 0 is written as "0" and 2 as "2"; only null leaves
		// the element out.
		if(TROJSTRONNY_UE != null) {
			el = new Element("TROJSTRONNY_UE").addContent(TROJSTRONNY_UE.toString());
			root.addContent(el);
		}
		
		if(WEWNETRZNY != null) {
			el = new Element("WEWNETRZNY").addContent(WEWNETRZNY.toString());
			root.addContent(el);
		}
		
		if(ZALICZKA_ODROCZONA != null) {
			el = new Element("ZALICZKA_ODROCZONA").addContent(ZALICZKA_ODROCZONA? "1" : "0");
			root.addContent(el);
		}
		
		// The flag's value, not an id, is written here: TRUE gives
		// <ID_MAGAZYNU_DOCELOWEGO>1</ID_MAGAZYNU_DOCELOWEGO>.
		if(ID_MAGAZYNU_DOCELOWEGO != null) {
			el = new Element("ID_MAGAZYNU_DOCELOWEGO").addContent(ID_MAGAZYNU_DOCELOWEGO? "1" : "0");
			root.addContent(el);
		}
		
		if(StringUtils.isNotBlank(SYMBOL_MAGAZYNU_DOCELOWEGO)) {
			el = new Element("SYMBOL_MAGAZYNU_DOCELOWEGO").addContent(FormatterUtils.substring(SYMBOL_MAGAZYNU_DOCELOWEGO,10));
			root.addContent(el);
		}
		
		if(MP != null) {
			el = new Element("MP").addContent(MP? "1" : "0");
			root.addContent(el);
		}
		
		if(METODA_KASOWA != null) {
			el = new Element("METODA_KASOWA").addContent(METODA_KASOWA? "1" : "0");
			root.addContent(el);
		}
		
		if(ODWROTNY != null) {
			el = new Element("ODWROTNY").addContent(ODWROTNY? "1" : "0");
			root.addContent(el);
		}
		
		// The dates and the header values are added last, after every flat field, so they always
		// come at the end of the header element. Each nested object builds its own subtree.
		root.addContent(daty.toXML());
		root.addContent(wartoscNaglowka.toXML());
		
		return root;
		
	}

	/**
	 * Declared by hand, so Lombok does not generate this method; any new field shows up in this
	 * text only if it is added to the concatenation below.
	 */
	@Override
	public String toString() {
		// Builds one line of "name=value" pairs, with the nested dates and values shown through
		// their own toString; null fields print as "null".
		return "NAGLOWEK_DOKUMENTU [rodzajDokumenty=" + rodzajDokumenty + ", NUMER=" + NUMER + ", NR_DOK_ORYG="
				+ NR_DOK_ORYG + ", ID_DOKUMENTU_ORYG=" + ID_DOKUMENTU_ORYG + ", DOK_ZBIOR=" + DOK_ZBIOR
				+ ", ID_KONTRAHENTA=" + ID_KONTRAHENTA + ", ID_PLATNIKA=" + ID_PLATNIKA + ", ID_OPERATORA="
				+ ID_OPERATORA + ", zakupSprzedaz=" + zakupSprzedaz + ", ID_MAGAZYNU=" + ID_MAGAZYNU
				+ ", SYMBOL_MAGAZYNU=" + SYMBOL_MAGAZYNU + ", ID_ROZRACHUNKU=" + ID_ROZRACHUNKU + ", OBLICZANIE_WG_CEN="
				+ OBLICZANIE_WG_CEN + ", TYP_DOKUMENTU=" + TYP_DOKUMENTU + ", OPIS=" + OPIS + ", SYM_WAL=" + SYM_WAL
				+ ", NR_PODSTAWY=" + NR_PODSTAWY + ", ID_KASY=" + ID_KASY + ", SYMBOL_KASY=" + SYMBOL_KASY
				+ ", ID_RACHUNKU=" + ID_RACHUNKU + ", NUMER_RACHUNKU=" + NUMER_RACHUNKU + ", typPlatnika=" + typPlatnika
				+ ", CZY_DOKUMENT_KOREKTY=" + CZY_DOKUMENT_KOREKTY + ", WYROZNIK=" + WYROZNIK + ", CZY_DOK_MAG_DO_FZAL="
				+ CZY_DOK_MAG_DO_FZAL + ", KOD_OPERACJI_FIN=" + KOD_OPERACJI_FIN + ", NAZWA_OPERACJI_FIN="
				+ NAZWA_OPERACJI_FIN + ", NR_WYCIAGU=" + NR_WYCIAGU + ", POZ_WAL_BAZOWE=" + POZ_WAL_BAZOWE
				+ ", CZY_FAKTURA_ZALICZKOWA=" + CZY_FAKTURA_ZALICZKOWA + ", CZY_FAKTURA_KONCOWA=" + CZY_FAKTURA_KONCOWA
				+ ", CZY_KOREKTA_FZAL=" + CZY_KOREKTA_FZAL + ", CZY_KOREKTA_FZAL_KONCOWEJ=" + CZY_KOREKTA_FZAL_KONCOWEJ
				+ ", CZY_FZAL_100_PROCENT_BEZ_WZ=" + CZY_FZAL_100_PROCENT_BEZ_WZ + ", CZY_FZAL_100_PROCENT_Z_WZ="
				+ CZY_FZAL_100_PROCENT_Z_WZ + ", POTWIERDZONY_UE=" + POTWIERDZONY_UE + ", CZY_FISKALNY=" + CZY_FISKALNY
				+ ", NR_DOKM=" + NR_DOKM + ", FORMA_PLATNOSCI=" + FORMA_PLATNOSCI + ", CZY_POZYCJE_KOSZTOWE_BAZOWE="
				+ CZY_POZYCJE_KOSZTOWE_BAZOWE + ", TROJSTRONNY_UE=" + TROJSTRONNY_UE + ", WEWNETRZNY=" + WEWNETRZNY
				+ ", ZALICZKA_ODROCZONA=" + ZALICZKA_ODROCZONA + ", ID_MAGAZYNU_DOCELOWEGO=" + ID_MAGAZYNU_DOCELOWEGO
				+ ", SYMBOL_MAGAZYNU_DOCELOWEGO=" + SYMBOL_MAGAZYNU_DOCELOWEGO + ", MP=" + MP + ", METODA_KASOWA="
				+ METODA_KASOWA + ", ODWROTNY=" + ODWROTNY + ", daty=" + daty + ", wartoscNaglowka=" + wartoscNaglowka
				+ "]";
	}
}
