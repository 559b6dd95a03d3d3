/*
 * Holds one contractor record and converts it into a JDOM element named KONTRAHENT, with one child
 * element per field. Callers fill the fields through the Lombok-generated setters and then call
 * toXML. Child elements are appended in the order the fields are handled, so moving a block
 * changes the element order in the output XML. Optional fields that are blank or null are left out
 * rather than written as empty elements.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

/**
 * Lombok generates the getters, setters, equals and hashCode; the hand-written toString below
 * takes the place of Lombok's own.
 */
@Data
public class KONTRAHENT {

	/**
	 * Must be set before toXML is called, because it is converted with toString without a null
	 * check.
	 */
	private Long ID_KONTRAHENTA;
	/**
	 * Unlike the other optional fields, a null value here still produces an element, with empty
	 * text.
	 */
	private Long KOD_KONTRAHENTA;
	private String NAZWA;
	private String NAZWA_PELNA;
	private String ADRES;
	private String KOD_POCZTOWY;
	private String MIEJSCOWOSC;
	private String ULICA_LOKAL;
	private String NIP;
	private String SYMBOL_KRAJU_KONTRAHENTA;
	private String NAZWA_KLASYFIKACJI;
	private String NAZWA_GRUPY;
	private Boolean ODBIORCA;
	private Boolean DOSTAWCA;
	private Long ID_KLASYFIKACJI;
	private Long ID_GRUPY;
	private Boolean CZY_KONTRAHENT_UE;
	private Boolean RODZAJ_EWIDENCJI;
	private Boolean VAT_CZYNNY;
	/**
	 * Nested extra-fields block; toXML appends its element after all the plain fields.
	 */
	private POLA_DODATKOWE polaDodatkowe;

	public Element toXML() {

		Element Kontrahent = new Element("KONTRAHENT");
		// One variable is reused for each child: it is assigned a new Element, which is then
		// appended to the parent element.
		Element AtributeXML = null;

		AtributeXML = new Element("ID_KONTRAHENTA").addContent(ID_KONTRAHENTA.toString());
		Kontrahent.addContent(AtributeXML);

		AtributeXML = new Element("KOD_KONTRAHENTA").addContent(KOD_KONTRAHENTA == null ? "" : KOD_KONTRAHENTA.toString());
		Kontrahent.addContent(AtributeXML);

		// NAZWA and NAZWA_PELNA are always written, passed through FormatterUtils.substring with
		// limits of 50 and 200.
		AtributeXML = new Element("NAZWA").addContent(FormatterUtils.substring(NAZWA, 50));
		Kontrahent.addContent(AtributeXML);

		AtributeXML = new Element("NAZWA_PELNA").addContent(FormatterUtils.substring(NAZWA_PELNA, 200));
		Kontrahent.addContent(AtributeXML);

		// StringUtils.isNotBlank skips null, empty and whitespace-only values, so an ADRES of "  "
		// adds no element; the same check guards each string field down to NAZWA_GRUPY.
		if (StringUtils.isNotBlank(ADRES)) {
			AtributeXML = new Element("ADRES").addContent(FormatterUtils.substring(ADRES, 50));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(KOD_POCZTOWY)) {
			AtributeXML = new Element("KOD_POCZTOWY").addContent(FormatterUtils.substring(KOD_POCZTOWY, 20));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(MIEJSCOWOSC)) {
			AtributeXML = new Element("MIEJSCOWOSC").addContent(FormatterUtils.substring(MIEJSCOWOSC, 50));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(ULICA_LOKAL)) {
			AtributeXML = new Element("ULICA_LOKAL").addContent(FormatterUtils.substring(ULICA_LOKAL, 50));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(NIP)) {
			AtributeXML = new Element("NIP").addContent(FormatterUtils.substring(NIP, 30));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(SYMBOL_KRAJU_KONTRAHENTA)) {
			AtributeXML = new Element("SYMBOL_KRAJU_KONTRAHENTA").addContent(FormatterUtils.substring(SYMBOL_KRAJU_KONTRAHENTA, 3));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(NAZWA_KLASYFIKACJI)) {
			AtributeXML = new Element("NAZWA_KLASYFIKACJI").addContent(FormatterUtils.substring(NAZWA_KLASYFIKACJI, 50));
			Kontrahent.addContent(AtributeXML);
		}

		if (StringUtils.isNotBlank(NAZWA_GRUPY)) {
			AtributeXML = new Element("NAZWA_GRUPY").addContent(FormatterUtils.substring(NAZWA_GRUPY, 50));
			Kontrahent.addContent(AtributeXML);
		}

		// Booleans are written as "1" for true and "0" for false, and are omitted when null, so a
		// false value still produces an element.
		if (ODBIORCA != null) {
			AtributeXML = new Element("ODBIORCA").addContent(ODBIORCA ? "1" : "0");
			Kontrahent.addContent(AtributeXML);
		}

		if (DOSTAWCA != null) {
			AtributeXML = new Element("DOSTAWCA").addContent(DOSTAWCA ? "1" : "0");
			Kontrahent.addContent(AtributeXML);
		}

		if (ID_KLASYFIKACJI != null) {
			AtributeXML = new Element("ID_KLASYFIKACJI").addContent(ID_KLASYFIKACJI.toString());
			Kontrahent.addContent(AtributeXML);
		}

		if (ID_GRUPY != null) {
			AtributeXML = new Element("ID_GRUPY").addContent(ID_GRUPY.toString());
			Kontrahent.addContent(AtributeXML);
		}

		if (CZY_KONTRAHENT_UE != null) {
			AtributeXML = new Element("CZY_KONTRAHENT_UE").addContent(CZY_KONTRAHENT_UE ? "1" : "0");
			Kontrahent.addContent(AtributeXML);
		}

		if (RODZAJ_EWIDENCJI != null) {
			AtributeXML = new Element("RODZAJ_EWIDENCJI").addContent(RODZAJ_EWIDENCJI ? "1" : "0");
			Kontrahent.addContent(AtributeXML);
		}

		if (VAT_CZYNNY != null) {
			AtributeXML = new Element("VAT_CZYNNY").addContent(VAT_CZYNNY ? "1" : "0");
			Kontrahent.addContent(AtributeXML);
		}

		// Nested under KONTRAHENT as whatever element POLA_DODATKOWE.toXML returns.
		if (polaDodatkowe != null) {
			Kontrahent.addContent(polaDodatkowe.toXML());
		}

		return Kontrahent;

	}

	/**
	 * Lists every field except polaDodatkowe.
	 */
	@Override
	public String toString() {
		return "KONTRAHENT [ID_KONTRAHENTA=" + ID_KONTRAHENTA + ", KOD_KONTRAHENTA=" + KOD_KONTRAHENTA + ", NAZWA="
				+ NAZWA + ", NAZWA_PELNA=" + NAZWA_PELNA + ", ADRES=" + ADRES + ", KOD_POCZTOWY=" + KOD_POCZTOWY
				+ ", MIEJSCOWOSC=" + MIEJSCOWOSC + ", ULICA_LOKAL=" + ULICA_LOKAL + ", NIP=" + NIP
				+ ", SYMBOL_KRAJU_KONTRAHENTA=" + SYMBOL_KRAJU_KONTRAHENTA + ", NAZWA_KLASYFIKACJI="
				+ NAZWA_KLASYFIKACJI + ", NAZWA_GRUPY=" + NAZWA_GRUPY + ", ODBIORCA=" + ODBIORCA + ", DOSTAWCA="
				+ DOSTAWCA + ", ID_KLASYFIKACJI=" + ID_KLASYFIKACJI + ", ID_GRUPY=" + ID_GRUPY + ", CZY_KONTRAHENT_UE="
				+ CZY_KONTRAHENT_UE + ", RODZAJ_EWIDENCJI=" + RODZAJ_EWIDENCJI + ", VAT_CZYNNY=" + VAT_CZYNNY + "]";
	}

}
