/*
 * Describes the export run and renders it as the INFO_EKSPORTU XML element. Text fields are cut to
 * the lengths noted beside them. WERSJA_MAGIKA and LICZBA_DOKUMENTOW are always emitted, while the
 * program name, version, date and time appear only when present. A caller fills the fields through
 * the Lombok setters before calling toXML.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter

@Setter
@EqualsAndHashCode
public class INFO_EKSPORTU {

	private static final Logger log = LoggerFactory.getLogger(INFO_EKSPORTU.class);
	private String WERSJA_MAGIKA; // max 10 char
	private String NAZWA_PROGRAMU; // max 50 char
	private String WERSJA_PROGRAMU; // max 50 char
	private LocalDate DATA_EKSPORTU;
	private LocalTime GODZINA_EKSPORTU;
	private Long LICZBA_DOKUMENTOW;

	public Element toXML() {
		Element root = new Element("INFO_EKSPORTU");
		// Emitted even when unset. It is truncated to 10 characters by FormatterUtils.substring,
		// whose null handling decides the output for a missing value.
		Element el = new Element("WERSJA_MAGIKA").addContent(FormatterUtils.substring(WERSJA_MAGIKA, 10));
		root.addContent(el);
		// isNotBlank drops null, empty and whitespace-only names, so no empty NAZWA_PROGRAMU
		// element appears.
		if (StringUtils.isNotBlank(NAZWA_PROGRAMU)) {
			el = new Element("NAZWA_PROGRAMU").addContent(FormatterUtils.substring(NAZWA_PROGRAMU, 50));
			root.addContent(el);
		}
		if (StringUtils.isNotBlank(WERSJA_PROGRAMU)) {
			el = new Element("WERSJA_PROGRAMU").addContent(FormatterUtils.substring(WERSJA_PROGRAMU, 50));
			root.addContent(el);
		}
		if (DATA_EKSPORTU != null) {
			// Rendered as a two-digit day and month, then the year, separated by dashes. Joda's
			// YYYY is year-of-era, which matches the calendar year for AD dates.
			el = new Element("DATA_EKSPORTU").addContent(DATA_EKSPORTU.toString("dd-MM-YYYY"));
			root.addContent(el);
		}
		if (GODZINA_EKSPORTU != null) {
			// HH gives a 24-hour clock, so mid-afternoon comes out as 15 in the hour field, with
			// seconds always included.
			el = new Element("GODZINA_EKSPORTU").addContent(GODZINA_EKSPORTU.toString("HH:mm:ss"));
			root.addContent(el);
		}

		// Always emitted. A null count becomes an element with empty text rather than being
		// omitted.
		el = new Element("LICZBA_DOKUMENTOW")
				.addContent(LICZBA_DOKUMENTOW == null ? StringUtils.EMPTY : LICZBA_DOKUMENTOW.toString());
		root.addContent(el);
		return root;
	}

	/**
	 * The export time is printed under the label HR, not its field name.
	 */
	@Override
	public String toString() {
		return "INFO_EKSPORTU [WERSJA_MAGIKA=" + WERSJA_MAGIKA + ", NAZWA_PROGRAMU=" + NAZWA_PROGRAMU
				+ ", WERSJA_PROGRAMU=" + WERSJA_PROGRAMU + ", DATA_EKSPORTU=" + DATA_EKSPORTU + ", HR="
				+ GODZINA_EKSPORTU + ", LICZBA_DOKUMENTOW=" + LICZBA_DOKUMENTOW + "]";
	}
}
