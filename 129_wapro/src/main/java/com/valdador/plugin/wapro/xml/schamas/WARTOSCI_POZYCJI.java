/*
 * A Lombok bean holding twelve optional Double values and turning them into a JDOM element named
 * WARTOSCI_POZYCJI. Callers fill fields through the generated setters, then call toXML, which adds
 * one child element per non-null field, in declaration order, each text formatted by
 * FormatterUtils.dec. There is no shared state beyond the fields themselves.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.Data;

import org.jdom2.Element;

@Data
public class WARTOSCI_POZYCJI {
	/**
	 * Every field is a boxed Double so that null can mean absent: toXML leaves out the element for
	 * a null field instead of writing zero.
	 */
	private Double WARTOSC_ZAKUPU_NETTO;
	private Double WARTOSC_ZAKUPU_BRUTTO;
	private Double WARTOSC_NETTO;
	private Double WARTOSC_BRUTTO;
	private Double WARTOSC_NETTO_WALUTA;
	private Double WARTOSC_BRUTTO_WALUTA;
	private Double WARTOSC_ZAKUPU_NETTO_WALUTA;
	private Double WARTOSC_ZAKUPU_BRUTTO_WALUTA;
	private Double WARTOSC_NETTO_BEZ_KOSZTOW;
	private Double WARTOSC_BRUTTO_BEZ_KOSZTOW;
	private Double WARTOSC_ZAKUPU_MARZA;
	private Double KURS_VAT;
	
	
	/**
	 * Builds a new element on each call; if every field is null the result is an empty
	 * WARTOSCI_POZYCJI element with no children.
	 */
	public Element toXML() {
		Element root = new Element("WARTOSCI_POZYCJI");
		// Scratch variable, reassigned in each branch before it is added, so no element is added
		// twice.
		Element el = null;
		if (WARTOSC_ZAKUPU_NETTO != null) {
			el = new Element("WARTOSC_ZAKUPU_NETTO").addContent(FormatterUtils.dec(WARTOSC_ZAKUPU_NETTO, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_ZAKUPU_BRUTTO != null) {
			el = new Element("WARTOSC_ZAKUPU_BRUTTO").addContent(FormatterUtils.dec(WARTOSC_ZAKUPU_BRUTTO, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_NETTO != null) {
			el = new Element("WARTOSC_NETTO").addContent(FormatterUtils.dec(WARTOSC_NETTO, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_BRUTTO != null) {
			el = new Element("WARTOSC_BRUTTO").addContent(FormatterUtils.dec(WARTOSC_BRUTTO, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_NETTO_WALUTA != null) {
			el = new Element("WARTOSC_NETTO_WALUTA").addContent(FormatterUtils.dec(WARTOSC_NETTO_WALUTA, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_BRUTTO_WALUTA != null) {
			el = new Element("WARTOSC_BRUTTO_WALUTA").addContent(FormatterUtils.dec(WARTOSC_BRUTTO_WALUTA, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_ZAKUPU_NETTO_WALUTA != null) {
			el = new Element("WARTOSC_ZAKUPU_NETTO_WALUTA").addContent(FormatterUtils.dec(WARTOSC_ZAKUPU_NETTO_WALUTA, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_ZAKUPU_BRUTTO_WALUTA != null) {
			el = new Element("WARTOSC_ZAKUPU_BRUTTO_WALUTA").addContent(FormatterUtils.dec(WARTOSC_ZAKUPU_BRUTTO_WALUTA, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_NETTO_BEZ_KOSZTOW != null) {
			el = new Element("WARTOSC_NETTO_BEZ_KOSZTOW").addContent(FormatterUtils.dec(WARTOSC_NETTO_BEZ_KOSZTOW, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_BRUTTO_BEZ_KOSZTOW != null) {
			el = new Element("WARTOSC_BRUTTO_BEZ_KOSZTOW").addContent(FormatterUtils.dec(WARTOSC_BRUTTO_BEZ_KOSZTOW, 9, 2));
			root.addContent(el);
		}
		if (WARTOSC_ZAKUPU_MARZA != null) {
			el = new Element("WARTOSC_ZAKUPU_MARZA").addContent(FormatterUtils.dec(WARTOSC_ZAKUPU_MARZA, 9, 2));
			root.addContent(el);
		}
		if (KURS_VAT != null) {
			// KURS_VAT is the only field passed (14, 8) to dec; every other field uses (9, 2).
			el = new Element("KURS_VAT").addContent(FormatterUtils.dec(KURS_VAT, 14, 8));
			root.addContent(el);
		}
		return root;
	}


	@Override
	public String toString() {
		// Prints null fields as "null"; a new field must be added here by hand, since Lombok no
		// longer generates this method.
		return "WARTOSCI_POZYCJI [WARTOSC_ZAKUPU_NETTO=" + WARTOSC_ZAKUPU_NETTO + ", WARTOSC_ZAKUPU_BRUTTO="
				+ WARTOSC_ZAKUPU_BRUTTO + ", WARTOSC_NETTO=" + WARTOSC_NETTO + ", WARTOSC_BRUTTO=" + WARTOSC_BRUTTO
				+ ", WARTOSC_NETTO_WALUTA=" + WARTOSC_NETTO_WALUTA + ", WARTOSC_BRUTTO_WALUTA="
				+ WARTOSC_BRUTTO_WALUTA + ", WARTOSC_ZAKUPU_NETTO_WALUTA=" + WARTOSC_ZAKUPU_NETTO_WALUTA
				+ ", WARTOSC_ZAKUPU_BRUTTO_WALUTA=" + WARTOSC_ZAKUPU_BRUTTO_WALUTA + ", WARTOSC_NETTO_BEZ_KOSZTOW="
				+ WARTOSC_NETTO_BEZ_KOSZTOW + ", WARTOSC_BRUTTO_BEZ_KOSZTOW=" + WARTOSC_BRUTTO_BEZ_KOSZTOW
				+ ", WARTOSC_ZAKUPU_MARZA=" + WARTOSC_ZAKUPU_MARZA + ", KURS_VAT=" + KURS_VAT + "]";
	}
	
	
}
