/*
 * Holds the four dates of a document and renders them as a DATY XML element, each date converted
 * through FormatterUtils.toClarionDate. Lombok supplies accessors, equals and hashCode, while the
 * hand-written toString replaces the generated one.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.Data;

import org.jdom2.Element;
import org.joda.time.LocalDate;

@Data
public class DATY {

	private LocalDate DATA_WYSTAWIENIA;
	private LocalDate DATA_SPRZEDAZY;
	private LocalDate DATA_WPLYWU;
	private LocalDate TERMIN_PLATNOSCI;

	/**
	 * All four children are emitted on every call, in this fixed order. A null date is not
	 * skipped, so its output rests on what toClarionDate returns for null.
	 */
	public Element toXML() {
		Element root = new Element("DATY");
		Element el = new Element("DATA_WYSTAWIENIA").addContent(FormatterUtils.toClarionDate(DATA_WYSTAWIENIA));
		root.addContent(el);
		el = new Element("DATA_SPRZEDAZY").addContent(FormatterUtils.toClarionDate(DATA_SPRZEDAZY));
		root.addContent(el);
		el = new Element("DATA_WPLYWU").addContent(FormatterUtils.toClarionDate(DATA_WPLYWU));
		root.addContent(el);
		el = new Element("TERMIN_PLATNOSCI").addContent(FormatterUtils.toClarionDate(TERMIN_PLATNOSCI));
		root.addContent(el);
		return root;
	}

	@Override
	public String toString() {
		return "DATY [DATA_WYSTAWIENIA=" + DATA_WYSTAWIENIA + ", DATA_SPRZEDAZY=" + DATA_SPRZEDAZY + ", DATA_WPLYWU="
				+ DATA_WPLYWU + ", TERMIN_PLATNOSCI=" + TERMIN_PLATNOSCI + "]";
	}

}
