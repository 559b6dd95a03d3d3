/*
 * Holds a document header's sales, purchase, advance-invoice, settlement and exchange-rate values
 * as nullable Doubles, filled through Lombok-generated setters, and turns them into a
 * WARTOSCI_NAGLOWKA XML element with JDOM. Number-to-text formatting is left to
 * FormatterUtils.dec.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.utils.FormatterUtils;

import org.jdom2.Element;

import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode here, but skips toString because one is written
 * by hand below.
 */
@Data
public class WARTOSCI_NAGLOWKA {
	
	private Double NETTO_SPRZEDAZY;
	private Double BRUTTO_SPRZEDAZY;
	
	private Double NETTO_SPRZEDAZY_WALUTA;
	private Double BRUTTO_SPRZEDAZY_WALUTA;
	
	private Double NETTO_ZAKUPU;
	private Double BRUTTO_ZAKUPU;
	
	
	private Double SUMA_NETTO_POZYCJI_FAKTURY_ZALICZKOWEJ;
	private Double SUMA_NETTO_POZ_FZAL_WAL;
	
	private Double KW_ROZRACH;
	private Double KW_ROZRACH_W;
	
	
	
	private Double KURS_WALUTY;
	private Double KURS_WALUTY_PZ;
	
	public WARTOSCI_NAGLOWKA() { }
	
	/**
	 * Children are appended in a fixed order: net and gross sales, the optional foreign-currency
	 * sales values, net and gross purchase, then the optional advance-invoice sums, settlement
	 * amounts and exchange rates.
	 */
	public Element toXML() {
		Element root = new Element("WARTOSCI_NAGLOWKA");
		// The four sales and purchase values are written unconditionally and passed to dec even
		// when null, so what dec returns for null decides their text. Every later field is skipped
		// entirely when null rather than written as an empty element.
		Element el = new Element("NETTO_SPRZEDAZY").addContent(FormatterUtils.dec(NETTO_SPRZEDAZY, 9, 2));
		root.addContent(el);
		el = new Element("BRUTTO_SPRZEDAZY").addContent(FormatterUtils.dec(BRUTTO_SPRZEDAZY, 9, 2));
		root.addContent(el);
		if(NETTO_SPRZEDAZY_WALUTA != null) {
			el = new Element("NETTO_SPRZEDAZY_WALUTA").addContent(FormatterUtils.dec(NETTO_SPRZEDAZY_WALUTA, 9,2));
			root.addContent(el);
		}
		if(BRUTTO_SPRZEDAZY_WALUTA != null) {
			el = new Element("BRUTTO_SPRZEDAZY_WALUTA").addContent(FormatterUtils.dec(BRUTTO_SPRZEDAZY_WALUTA, 9, 2));
			root.addContent(el);
		}
		
		el = new Element("NETTO_ZAKUPU").addContent(FormatterUtils.dec(NETTO_ZAKUPU, 9, 2));
		root.addContent(el);
		el = new Element("BRUTTO_ZAKUPU").addContent(FormatterUtils.dec(BRUTTO_ZAKUPU, 9, 2));
		root.addContent(el);
		
		if(SUMA_NETTO_POZYCJI_FAKTURY_ZALICZKOWEJ != null) {
			el = new Element("SUMA_NETTO_POZYCJI_FAKTURY_ZALICZKOWEJ").addContent(FormatterUtils.dec(SUMA_NETTO_POZYCJI_FAKTURY_ZALICZKOWEJ, 9, 2));
			root.addContent(el);
		}
		if(SUMA_NETTO_POZ_FZAL_WAL != null) {
			el = new Element("SUMA_NETTO_POZ_FZAL_WAL").addContent(FormatterUtils.dec(SUMA_NETTO_POZ_FZAL_WAL, 9, 2));
			root.addContent(el);
		}
		if(KW_ROZRACH != null) {
			el = new Element("KW_ROZRACH").addContent(FormatterUtils.dec(KW_ROZRACH, 9, 2));
			root.addContent(el);
		}
		if(KW_ROZRACH_W != null) {
			el = new Element("KW_ROZRACH_W").addContent(FormatterUtils.dec(KW_ROZRACH_W, 9, 2));
			root.addContent(el);
		}
		// Both exchange rates are formatted with the arguments 14 and 4, unlike every amount
		// above, which uses 9 and 2.
		if(KURS_WALUTY != null) {
			el = new Element("KURS_WALUTY").addContent(FormatterUtils.dec(KURS_WALUTY, 14, 4));
			root.addContent(el);
		}
		if(KURS_WALUTY_PZ != null) {
			el = new Element("KURS_WALUTY_PZ").addContent(FormatterUtils.dec(KURS_WALUTY_PZ, 14, 4));
			root.addContent(el);
		}
		return root;
	}

	@Override
	public String toString() {
		// Unlike toXML, this lists every field in declaration order and prints null ones as
		// "null".
		return "WARTOSCI_NAGLOWKA [NETTO_SPRZEDAZY=" + NETTO_SPRZEDAZY + ", BRUTTO_SPRZEDAZY=" + BRUTTO_SPRZEDAZY
				+ ", NETTO_SPRZEDAZY_WALUTA=" + NETTO_SPRZEDAZY_WALUTA + ", BRUTTO_SPRZEDAZY_WALUTA="
				+ BRUTTO_SPRZEDAZY_WALUTA + ", NETTO_ZAKUPU=" + NETTO_ZAKUPU + ", BRUTTO_ZAKUPU=" + BRUTTO_ZAKUPU
				+ ", SUMA_NETTO_POZYCJI_FAKTURY_ZALICZKOWEJ=" + SUMA_NETTO_POZYCJI_FAKTURY_ZALICZKOWEJ
				+ ", SUMA_NETTO_POZ_FZAL_WAL=" + SUMA_NETTO_POZ_FZAL_WAL + ", KW_ROZRACH=" + KW_ROZRACH
				+ ", KW_ROZRACH_W=" + KW_ROZRACH_W + ", KURS_WALUTY=" + KURS_WALUTY + ", KURS_WALUTY_PZ="
				+ KURS_WALUTY_PZ + "]";
	}
	
}
