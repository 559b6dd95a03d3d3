/*
 * Holds one document line as nullable fields and renders it as a POZYCJA_DOKUMENTU XML element
 * with JDOM2. Callers fill the fields through the setters that Lombok's @Data generates, then call
 * toXML. toXML appends a child element only for fields that are set and non-blank, in a fixed
 * order. It ends with the nested WARTOSCI_POZYCJI element and the optional POLA_DODATKOWE element,
 * each built by its own toXML. toString gives a one-line dump of most field values.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.enums.RODZAJ_POZYCJI;
import com.valdador.plugin.wapro.enums.STRONA;
import com.valdador.plugin.wapro.enums.TYP_PLATNIKA;
import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;
import org.joda.time.LocalDate;

/**
 * Klasa modeluje pozycję dokumentu.
 */
@Data
public class POZYCJA_DOKUMENTU {

	/**
	 * Every field is a wrapper type or object so that null can mean "not set". toXML leaves out
	 * the matching element for null, and for String fields also for empty or whitespace-only text.
	 */
	private Long ID_ARTYKULU;
	private RODZAJ_POZYCJI rodzajPozycji;
	private String SYMBOL_MAGAZYNU;
	private Long ID_MAGAZYNU;
	private Long ID_ROZRACHUNKU;
	private STRONA strona;
	private STRONA stronaROZRACHUNKU_POWIAZANEGO;
	private Boolean POZYCJA_ZALICZKA;
	private String KOD_VAT;
	private String OPIS_POZYCJI;
	private Long RODZAJ_KOREKTY;
	private String KOD_OPERACJI;
	private String NAZWA_OPERACJI_FIN;
	private TYP_PLATNIKA typPlatnika;
	private Long ID_PLATNIKA;
	private String TYP_DOK_FIN;
	private String SYM_WAL;
	private Boolean POZ_WAL_BAZOWE;
	private Long ID_DOK_FIN;
	private LocalDate DATA_DOK_FIN;
	private Long TYP_POZ_FIN;
	private Long ID_KASY;
	private String SYMBOL_KASY;
	private Long ID_RACHUNKU;
	private String NUMER_RACHUNKU;
	private String NR_DOKF;
	private Long ID_URZEDU;
	private Long AKCYZA;
	private Double KWOTA_AKCYZY;
	private String KOD_CN;
	private String NR_DOK_AKCYZY;
	private LocalDate DATA_VAT;
	private LocalDate DATA_KURSU_VAT;
	private Boolean ODWROTNY;
	private WARTOSCI_POZYCJI wartoscPozycji;
	private POLA_DODATKOWE polaDodatkowe;

	/**
	 * Builds a new root element on each call and only reads the fields, so the object can be
	 * rendered again after further changes.
	 */
	public Element toXML() {
		Element root = new Element("POZYCJA_DOKUMENTU");
		// Reused for every child, but each new Element is attached to root at once, so reassigning
		// it loses nothing.
		Element el = null;

		// Children are appended in the order of these checks, so moving a block changes the
		// element order in the output XML.
		if (ID_ARTYKULU != null) {
			el = new Element("ID_ARTYKULU").addContent(ID_ARTYKULU.toString());
			root.addContent(el);
		}

		if (rodzajPozycji != null) {
			// Enum fields are written as the text their getValue returns, not as the Java constant
			// names.
			el = new Element("RODZAJ_POZYCJI").addContent(rodzajPozycji.getValue());
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(SYMBOL_MAGAZYNU)) {
			// Text fields pass through FormatterUtils.substring with a per-field limit, here 10.
			// KOD_VAT uses 3, OPIS_POZYCJI 250, KOD_OPERACJI 5, TYP_DOK_FIN 2 and NR_DOKF 30.
			el = new Element("SYMBOL_MAGAZYNU").addContent(FormatterUtils.substring(SYMBOL_MAGAZYNU, 10));
			root.addContent(el);
		}

		if (ID_MAGAZYNU != null) {
			el = new Element("ID_MAGAZYNU").addContent(ID_MAGAZYNU.toString());
			root.addContent(el);
		}

		if (ID_ROZRACHUNKU != null) {
			el = new Element("ID_ROZRACHUNKU").addContent(ID_ROZRACHUNKU.toString());
			root.addContent(el);
		}

		if (strona != null) {
			el = new Element("STRONA").addContent(strona.getValue());
			root.addContent(el);
		}

		if (stronaROZRACHUNKU_POWIAZANEGO != null) {
			el = new Element("STRONA_ROZRACHUNKU_POWIAZANEGO")
					.addContent(stronaROZRACHUNKU_POWIAZANEGO.getValue());
			root.addContent(el);
		}

		if (POZYCJA_ZALICZKA!=null) {
			// Booleans are written as 1 or 0, so Boolean.TRUE gives
			// <POZYCJA_ZALICZKA>1</POZYCJA_ZALICZKA>. A null value leaves the element out rather
			// than writing 0.
			el = new Element("POZYCJA_ZALICZKA").addContent(POZYCJA_ZALICZKA ? "1" : "0");
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(KOD_VAT)) {
			el = new Element("KOD_VAT").addContent(FormatterUtils.substring(KOD_VAT, 3));
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(OPIS_POZYCJI)) {
			el = new Element("OPIS_POZYCJI").addContent(FormatterUtils.substring(OPIS_POZYCJI, 250));
			root.addContent(el);
		}

		if (RODZAJ_KOREKTY != null) {
			el = new Element("RODZAJ_KOREKTY").addContent(RODZAJ_KOREKTY.toString());
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(KOD_OPERACJI)) {
			el = new Element("KOD_OPERACJI").addContent(FormatterUtils.substring(KOD_OPERACJI, 5));
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(NAZWA_OPERACJI_FIN)) {
			el = new Element("NAZWA_OPERACJI_FIN")
					.addContent(FormatterUtils.substring(NAZWA_OPERACJI_FIN, 50));
			root.addContent(el);
		}

		if (typPlatnika != null) {
			el = new Element("TYP_PLATNIKA").addContent(typPlatnika.getValue());
			root.addContent(el);
		}

		if (ID_PLATNIKA != null) {
			el = new Element("ID_PLATNIKA").addContent(ID_PLATNIKA.toString());
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(TYP_DOK_FIN)) {
			el = new Element("TYP_DOK_FIN").addContent(FormatterUtils.substring(TYP_DOK_FIN, 2));
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(SYM_WAL)) {
			el = new Element("SYM_WAL").addContent(FormatterUtils.substring(SYM_WAL, 3));
			root.addContent(el);
		}

		if (POZ_WAL_BAZOWE!=null) {
			el = new Element("POZ_WAL_BAZOWE").addContent(POZ_WAL_BAZOWE ? "1" : "0");
			root.addContent(el);
		}

		if (ID_DOK_FIN != null) {
			el = new Element("ID_DOK_FIN").addContent(ID_DOK_FIN.toString());
			root.addContent(el);
		}

		if (DATA_DOK_FIN != null) {
			// Dates go through FormatterUtils.toClarionDate rather than LocalDate.toString;
			// DATA_VAT and DATA_KURSU_VAT use the same conversion.
			el = new Element("DATA_DOK_FIN").addContent(FormatterUtils.toClarionDate(DATA_DOK_FIN));
			root.addContent(el);
		}

		if (TYP_POZ_FIN != null) {
			el = new Element("TYP_POZ_FIN").addContent(TYP_POZ_FIN.toString());
			root.addContent(el);
		}

		if (ID_KASY != null) {
			el = new Element("ID_KASY").addContent(ID_KASY.toString());
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(SYMBOL_KASY)) {
			el = new Element("SYMBOL_KASY").addContent(FormatterUtils.substring(SYMBOL_KASY, 10));
			root.addContent(el);
		}

		if (ID_RACHUNKU != null) {
			el = new Element("ID_RACHUNKU").addContent(ID_RACHUNKU.toString());
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(NUMER_RACHUNKU)) {
			// Unlike the other text fields, the account number is added exactly as given, with no
			// FormatterUtils limit applied.
			el = new Element("NUMER_RACHUNKU").addContent(NUMER_RACHUNKU);
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(NR_DOKF)) {
			el = new Element("NR_DOKF").addContent(FormatterUtils.substring(NR_DOKF, 30));
			root.addContent(el);
		}

		if (ID_URZEDU != null) {
			el = new Element("ID_URZEDU").addContent(ID_URZEDU.toString());
			root.addContent(el);
		}

		if (AKCYZA != null) {
			el = new Element("AKCYZA").addContent(AKCYZA.toString());
			root.addContent(el);
		}

		if (KWOTA_AKCYZY != null) {
			// The only Double field is formatted by FormatterUtils.dec with arguments 9 and 2
			// instead of Double.toString.
			el = new Element("KWOTA_AKCYZY").addContent(FormatterUtils.dec(KWOTA_AKCYZY, 9, 2));
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(KOD_CN)) {
			el = new Element("KOD_CN").addContent(FormatterUtils.substring(KOD_CN, 10));
			root.addContent(el);
		}

		if (StringUtils.isNotBlank(NR_DOK_AKCYZY)) {
			el = new Element("NR_DOK_AKCYZY").addContent(FormatterUtils.substring(NR_DOK_AKCYZY, 30));
			root.addContent(el);
		}

		if (DATA_VAT != null) {
			el = new Element("DATA_VAT").addContent(FormatterUtils.toClarionDate(DATA_VAT));
			root.addContent(el);
		}

		if (DATA_KURSU_VAT != null) {
			el = new Element("DATA_KURSU_VAT").addContent(FormatterUtils.toClarionDate(DATA_KURSU_VAT));
			root.addContent(el);
		}

		if (ODWROTNY!=null) {
			el = new Element("ODWROTNY").addContent(ODWROTNY ? "1" : "0");
			root.addContent(el);
		}
		
		// Appended with no null check after all scalar fields, so wartoscPozycji must be set
		// before toXML is called. If it is null, this line throws NullPointerException.
		root.addContent(wartoscPozycji.toXML());
		
		// The additional-fields block is optional and, when present, is always the last child.
		if(polaDodatkowe!=null) {
			root.addContent(polaDodatkowe.toXML());
		}
		
		return root;
	}

	@Override
	public String toString() {
		return "POZYCJA_DOKUMENTU [ID_ARTYKULU=" + ID_ARTYKULU + ", rodzajPozycji=" + rodzajPozycji
				+ ", SYMBOL_MAGAZYNU=" + SYMBOL_MAGAZYNU + ", ID_MAGAZYNU=" + ID_MAGAZYNU + ", ID_ROZRACHUNKU="
				+ ID_ROZRACHUNKU + ", strona=" + strona + ", STRONA_ROZRACHUNKU_POWIAZANEGO="
				+ stronaROZRACHUNKU_POWIAZANEGO + ", POZYCJA_ZALICZKA=" + POZYCJA_ZALICZKA + ", KOD_VAT=" + KOD_VAT
				+ ", OPIS_POZYCJI=" + OPIS_POZYCJI + ", RODZAJ_KOREKTY=" + RODZAJ_KOREKTY + ", KOD_OPERACJI="
				+ KOD_OPERACJI + ", NAZWA_OPERACJI_FIN=" + NAZWA_OPERACJI_FIN + ", typPlatnika=" + typPlatnika
				+ ", ID_PLATNIKA=" + ID_PLATNIKA + ", TYP_DOK_FIN=" + TYP_DOK_FIN + ", SYM_WAL=" + SYM_WAL
				+ ", POZ_WAL_BAZOWE=" + POZ_WAL_BAZOWE + ", ID_DOK_FIN=" + ID_DOK_FIN + ", DATA_DOK_FIN=" + DATA_DOK_FIN
				+ ", TYP_POZ_FIN=" + TYP_POZ_FIN + ", ID_KASY=" + ID_KASY + ", SYMBOL_KASY=" + SYMBOL_KASY
				+ ", ID_RACHUNKU=" + ID_RACHUNKU + ", NUMER_RACHUNKU=" + NUMER_RACHUNKU + ", NR_DOKF=" + NR_DOKF
				+ ", ID_URZEDU=" + ID_URZEDU + ", AKCYZA=" + AKCYZA + ", KWOTA_AKCYZY=" + KWOTA_AKCYZY + ", KOD_CN="
				+ KOD_CN + ", NR_DOK_AKCYZY=" + NR_DOK_AKCYZY + ", DATA_VAT=" + DATA_VAT + ", DATA_KURSU_VAT="
				+ DATA_KURSU_VAT + ", ODWROTNY=" + ODWROTNY + ", polaDodatkowe=" + polaDodatkowe + "]";
	}

	
}
