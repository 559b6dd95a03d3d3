package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Klasa Java dla anonymous complex type.
 *
 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Naglowek"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Podmiot1"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Podmiot2"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Podmiot3" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PodmiotUpowazniony" minOccurs="0"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Fa"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Stopka" minOccurs="0"/>
 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Zalacznik" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "naglowek", "podmiot1", "podmiot2", "podmiot3", "podmiotUpowazniony", "fa", "stopka", "zalacznik" })
@XmlRootElement(name = "Faktura", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
public class FakturaV3 {

	// Output element order comes from propOrder on the class, not from the order of the fields.
	// Every name in propOrder must match a field name exactly, or JAXB refuses to build the
	// context. The fully qualified TNaglowek keeps this type apart from Tabela.TNaglowek, a
	// different nested class with the same simple name.
	@XmlElement(name = "Naglowek", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
	protected com.valdador.plugin.plusksef.invoice.model.ksefV3.TNaglowek naglowek;

	// Required like Naglowek. JAXB does not check required while marshalling unless a schema is
	// set on the marshaller, so a null Podmiot1 is silently left out.
	@XmlElement(name = "Podmiot1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
	protected FakturaV3.Podmiot1 podmiot1;

	// Required. When unmarshalling, a document without Podmiot2 leaves this field null instead of
	// failing, so readers should check it before use.
	@XmlElement(name = "Podmiot2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
	protected FakturaV3.Podmiot2 podmiot2;

	// Held only as a list for zero or more Podmiot3 elements. There is no setter, so the list is
	// filled or cleared through getPodmiot3().
	@XmlElement(name = "Podmiot3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
	protected List<FakturaV3.Podmiot3> podmiot3;

	// Optional single element, written between the Podmiot3 entries and Fa; null omits it.
	@XmlElement(name = "PodmiotUpowazniony", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
	protected FakturaV3.PodmiotUpowazniony podmiotUpowazniony;

	// Required. Fa carries most of the document, and a null Fa gives output without it and without
	// any error.
	@XmlElement(name = "Fa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
	protected FakturaV3.Fa fa;

	// Optional; null means no Stopka element is written.
	@XmlElement(name = "Stopka", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
	protected FakturaV3.Stopka stopka;

	// Optional and last in the sequence; null means no Zalacznik element.
	@XmlElement(name = "Zalacznik", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
	protected FakturaV3.Zalacznik zalacznik;

	/**
	 * Pobiera wartość właściwości naglowek.
	 *
	 * @return
	 *     possible object is
	 *     {@link com.valdador.plugin.plusksef.invoice.model.ksefV3.TNaglowek }
	 *
	 */
	public com.valdador.plugin.plusksef.invoice.model.ksefV3.TNaglowek getNaglowek() {
		return naglowek;
	}

	/**
	 * Ustawia wartość właściwości naglowek.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link com.valdador.plugin.plusksef.invoice.model.ksefV3.TNaglowek }
	 *
	 */
	public void setNaglowek(com.valdador.plugin.plusksef.invoice.model.ksefV3.TNaglowek value) {
		this.naglowek = value;
	}

	/**
	 * Pobiera wartość właściwości podmiot1.
	 *
	 * @return
	 *     possible object is
	 *     {@link FakturaV3.Podmiot1 }
	 *
	 */
	public FakturaV3.Podmiot1 getPodmiot1() {
		return podmiot1;
	}

	/**
	 * Ustawia wartość właściwości podmiot1.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FakturaV3.Podmiot1 }
	 *
	 */
	public void setPodmiot1(FakturaV3.Podmiot1 value) {
		this.podmiot1 = value;
	}

	/**
	 * Pobiera wartość właściwości podmiot2.
	 *
	 * @return
	 *     possible object is
	 *     {@link FakturaV3.Podmiot2 }
	 *
	 */
	public FakturaV3.Podmiot2 getPodmiot2() {
		return podmiot2;
	}

	/**
	 * Ustawia wartość właściwości podmiot2.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FakturaV3.Podmiot2 }
	 *
	 */
	public void setPodmiot2(FakturaV3.Podmiot2 value) {
		this.podmiot2 = value;
	}

	/**
	 * Gets the value of the podmiot3 property.
	 *
	 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
	public List<FakturaV3.Podmiot3> getPodmiot3() {
		// Creates the list on first access, so callers never get null. The returned list is the
		// field itself, and items added to it are marshalled in insertion order. Calling the
		// getter without adding anything leaves an empty list, which writes no Podmiot3 elements,
		// the same as null.
		if (podmiot3 == null) {
			podmiot3 = new ArrayList<FakturaV3.Podmiot3>();
		}
		return this.podmiot3;
	}

	/**
	 * Pobiera wartość właściwości podmiotUpowazniony.
	 *
	 * @return
	 *     possible object is
	 *     {@link FakturaV3.PodmiotUpowazniony }
	 *
	 */
	public FakturaV3.PodmiotUpowazniony getPodmiotUpowazniony() {
		return podmiotUpowazniony;
	}

	/**
	 * Ustawia wartość właściwości podmiotUpowazniony.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FakturaV3.PodmiotUpowazniony }
	 *
	 */
	public void setPodmiotUpowazniony(FakturaV3.PodmiotUpowazniony value) {
		this.podmiotUpowazniony = value;
	}

	/**
	 * Pobiera wartość właściwości fa.
	 *
	 * @return
	 *     possible object is
	 *     {@link FakturaV3.Fa }
	 *
	 */
	public FakturaV3.Fa getFa() {
		return fa;
	}

	/**
	 * Ustawia wartość właściwości fa.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FakturaV3.Fa }
	 *
	 */
	public void setFa(FakturaV3.Fa value) {
		this.fa = value;
	}

	/**
	 * Pobiera wartość właściwości stopka.
	 *
	 * @return
	 *     possible object is
	 *     {@link FakturaV3.Stopka }
	 *
	 */
	public FakturaV3.Stopka getStopka() {
		return stopka;
	}

	/**
	 * Ustawia wartość właściwości stopka.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FakturaV3.Stopka }
	 *
	 */
	public void setStopka(FakturaV3.Stopka value) {
		this.stopka = value;
	}

	/**
	 * Pobiera wartość właściwości zalacznik.
	 *
	 * @return
	 *     possible object is
	 *     {@link FakturaV3.Zalacznik }
	 *
	 */
	public FakturaV3.Zalacznik getZalacznik() {
		return zalacznik;
	}

	/**
	 * Ustawia wartość właściwości zalacznik.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FakturaV3.Zalacznik }
	 *
	 */
	public void setZalacznik(FakturaV3.Zalacznik value) {
		this.zalacznik = value;
	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KodWaluty"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_1"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_1M" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_2"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WZ" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_6" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OkresFa" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_1" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_1" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_1W" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_2" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_2" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_2W" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_3" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_3" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_3W" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_4" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_4" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_4W" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_5" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_14_5" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_6_1" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_6_2" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_6_3" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_7" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_8" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_9" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_10" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_13_11" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_15"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KursWalutyZ" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adnotacje"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}RodzajFaktury"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PrzyczynaKorekty" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TypKorekty" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneFaKorygowanej" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OkresFaKorygowanej" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrFaKorygowany" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Podmiot1K" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Podmiot2K" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_15ZK" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KursWalutyZK" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZaliczkaCzesciowa" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}FP" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TP" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DodatkowyOpis" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}FakturaZaliczkowa" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZwrotAkcyzy" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}FaWiersz" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Rozliczenie" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Platnosc" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WarunkiTransakcji" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Zamowienie" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "kodWaluty", "p1", "p1M", "p2", "wz", "p6", "okresFa", "p131", "p141", "p141W", "p132", "p142", "p142W", "p133", "p143", "p143W", "p134", "p144", "p144W", "p135", "p145", "p1361", "p1362", "p1363", "p137", "p138", "p139", "p1310", "p1311", "p15", "kursWalutyZ", "adnotacje", "rodzajFaktury", "przyczynaKorekty", "typKorekty", "daneFaKorygowanej", "okresFaKorygowanej", "nrFaKorygowany", "podmiot1K", "podmiot2K", "p15ZK", "kursWalutyZK", "zaliczkaCzesciowa", "fp", "tp", "dodatkowyOpis", "fakturaZaliczkowa", "zwrotAkcyzy", "faWiersz", "rozliczenie", "platnosc", "warunkiTransakcji", "zamowienie" })
	public static class Fa {

		// Required, declared as normalizedString, with TKodWaluty as the value type rather than a
		// free String.
		@XmlElement(name = "KodWaluty", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		@XmlSchemaType(name = "normalizedString")
		protected TKodWaluty kodWaluty;

		// Required xs:date. Only the year, month, day and an optional timezone of the calendar
		// belong in it. A null P_1 is omitted without error.
		@XmlElement(name = "P_1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		@XmlSchemaType(name = "date")
		protected XMLGregorianCalendar p1;

		// The adapter trims leading and trailing whitespace and collapses inner runs to one space,
		// but only during unmarshalling. A string set in Java is marshalled exactly as given. P_1M
		// is optional, so null omits it.
		@XmlElement(name = "P_1M", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String p1M;

		// Required token. Whitespace collapsing applies only when reading, so a value set with
		// extra spaces is written with them.
		@XmlElement(name = "P_2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String p2;

		// Each WZ entry is a separate token element. The adapter is applied to every item of the
		// list, not to the list as a whole.
		@XmlElement(name = "WZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected List<String> wz;

		// Optional xs:date, written after the WZ entries and before OkresFa.
		@XmlElement(name = "P_6", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlSchemaType(name = "date")
		protected XMLGregorianCalendar p6;

		// Optional. When present, both of its date children are required.
		@XmlElement(name = "OkresFa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Fa.OkresFa okresFa;

		// BigDecimal values are written in plain notation with their own scale. For example, new
		// BigDecimal("12.5") goes out as 12.5, the same value after setScale(2) goes out as 12.50,
		// and new BigDecimal("1E+3") goes out as 1000. Any rounding or scaling has to happen
		// before the setter, because nothing here changes the value. A null leaves P_13_1 out.
		@XmlElement(name = "P_13_1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p131;

		// Optional decimal placed right after P_13_1. Each P_13_x and P_14_x field is independent
		// here, so setting one neither sets nor clears another.
		@XmlElement(name = "P_14_1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p141;

		// Optional. It is written after P_14_1 and before P_13_2, whatever order the setters run
		// in.
		@XmlElement(name = "P_14_1W", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p141W;

		// Optional. Null leaves the element out, while zero is written as 0 with its scale, for
		// example 0.00.
		@XmlElement(name = "P_13_2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p132;

		// Optional. BigDecimal keeps the exact decimal digits, so none of the binary rounding that
		// a double would bring creeps in.
		@XmlElement(name = "P_14_2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p142;

		// Optional. A negative value is written with a leading minus sign, and nothing here checks
		// the sign.
		@XmlElement(name = "P_14_2W", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p142W;

		// Optional. Unmarshalling keeps the scale of the text, so 100.10 reads back with scale 2;
		// compareTo, not equals, is needed to match it against 100.1.
		@XmlElement(name = "P_13_3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p133;

		// Optional; follows P_13_3 in the sequence.
		@XmlElement(name = "P_14_3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p143;

		// Optional. Like the other W fields, it sits right after its P_14 partner in propOrder.
		@XmlElement(name = "P_14_3W", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p143W;

		// Optional; starts the fourth P_13/P_14 group.
		@XmlElement(name = "P_13_4", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p134;

		// Optional; null omits P_14_4 without affecting P_13_4.
		@XmlElement(name = "P_14_4", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p144;

		// Optional; last W field in the sequence.
		@XmlElement(name = "P_14_4W", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p144W;

		// Optional. P_13_5 is followed by P_14_5, and this group has no W field.
		@XmlElement(name = "P_13_5", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p135;

		// Optional; last of the numbered pairs before the P_13_6 fields.
		@XmlElement(name = "P_14_5", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p145;

		// Optional. The three P_13_6 values are separate fields and are always written in 1, 2, 3
		// order.
		@XmlElement(name = "P_13_6_1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p1361;

		// Optional; second of the P_13_6 fields.
		@XmlElement(name = "P_13_6_2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p1362;

		// Optional; third of the P_13_6 fields.
		@XmlElement(name = "P_13_6_3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p1363;

		// Optional decimal; null omits it.
		@XmlElement(name = "P_13_7", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p137;

		// Optional decimal written after P_13_7.
		@XmlElement(name = "P_13_8", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p138;

		// Optional decimal written after P_13_8.
		@XmlElement(name = "P_13_9", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p139;

		// Optional. Element names sort by propOrder, so P_13_10 comes after P_13_9, not after
		// P_13_1.
		@XmlElement(name = "P_13_10", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p1310;

		// Optional; the last of these decimals before the required P_15.
		@XmlElement(name = "P_13_11", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p1311;

		// Required decimal. A null P_15 is dropped silently, leaving a document that schema
		// validation would reject.
		@XmlElement(name = "P_15", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected BigDecimal p15;

		// Optional, placed between P_15 and Adnotacje.
		@XmlElement(name = "KursWalutyZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal kursWalutyZ;

		// Required. Adnotacje always writes its five primitive byte fields, so even a fresh new
		// Adnotacje() produces 0 for each of them.
		@XmlElement(name = "Adnotacje", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected FakturaV3.Fa.Adnotacje adnotacje;

		// Required, declared as token, with TRodzajFaktury as the value type.
		@XmlElement(name = "RodzajFaktury", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		@XmlSchemaType(name = "token")
		protected TRodzajFaktury rodzajFaktury;

		// Optional token. Free text set here keeps its spacing on output but is collapsed when
		// read back.
		@XmlElement(name = "PrzyczynaKorekty", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String przyczynaKorekty;

		// Optional BigInteger, written as plain decimal digits with no range check here.
		@XmlElement(name = "TypKorekty", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigInteger typKorekty;

		// Zero or more DaneFaKorygowanej entries. Each entry needs its date and its
		// NrFaKorygowanej.
		@XmlElement(name = "DaneFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Fa.DaneFaKorygowanej> daneFaKorygowanej;

		// Optional token written after the DaneFaKorygowanej entries.
		@XmlElement(name = "OkresFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String okresFaKorygowanej;

		// Optional token. NrFaKorygowany is a different element from the NrFaKorygowanej inside
		// DaneFaKorygowanej.
		@XmlElement(name = "NrFaKorygowany", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrFaKorygowany;

		// Optional single Podmiot1K; its DaneIdentyfikacyjne and Adres are required inside it.
		@XmlElement(name = "Podmiot1K", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Fa.Podmiot1K podmiot1K;

		// Zero or more Podmiot2K entries, unlike Podmiot1K, which occurs at most once.
		@XmlElement(name = "Podmiot2K", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Fa.Podmiot2K> podmiot2K;

		// Optional decimal; null omits it.
		@XmlElement(name = "P_15ZK", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal p15ZK;

		// Optional decimal written after P_15ZK.
		@XmlElement(name = "KursWalutyZK", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal kursWalutyZK;

		// Zero or more ZaliczkaCzesciowa entries, each needing P_6Z and P_15Z.
		@XmlElement(name = "ZaliczkaCzesciowa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Fa.ZaliczkaCzesciowa> zaliczkaCzesciowa;

		// Optional Byte. Being a wrapper, a null omits FP, unlike the primitive bytes in
		// Adnotacje, which are always written.
		@XmlElement(name = "FP", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected Byte fp;

		// Optional Byte. The Java range is -128 to 127, and nothing narrows it further here.
		@XmlElement(name = "TP", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected Byte tp;

		// Zero or more TKluczWartosc entries, filled through getDodatkowyOpis().
		@XmlElement(name = "DodatkowyOpis", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<TKluczWartosc> dodatkowyOpis;

		// Zero or more FakturaZaliczkowa entries. All three of their fields are optional, so an
		// empty entry writes an empty element.
		@XmlElement(name = "FakturaZaliczkowa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Fa.FakturaZaliczkowa> fakturaZaliczkowa;

		// Optional Byte; null omits ZwrotAkcyzy.
		@XmlElement(name = "ZwrotAkcyzy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected Byte zwrotAkcyzy;

		// Zero or more FaWiersz entries. The order in the list is the order written, and
		// NrWierszaFa is not renumbered from that order.
		@XmlElement(name = "FaWiersz", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Fa.FaWiersz> faWiersz;

		// Optional; null omits Rozliczenie.
		@XmlElement(name = "Rozliczenie", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Fa.Rozliczenie rozliczenie;

		// Optional, and all of its children are optional too, so an empty Platnosc writes an empty
		// element.
		@XmlElement(name = "Platnosc", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Fa.Platnosc platnosc;

		// Optional; null omits WarunkiTransakcji.
		@XmlElement(name = "WarunkiTransakcji", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Fa.WarunkiTransakcji warunkiTransakcji;

		// Optional. When present it needs WartoscZamowienia and at least one ZamowienieWiersz.
		@XmlElement(name = "Zamowienie", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Fa.Zamowienie zamowienie;

		/**
		 * Pobiera wartość właściwości kodWaluty.
		 *
		 * @return
		 *     possible object is
		 *     {@link TKodWaluty }
		 *
		 */
		public TKodWaluty getKodWaluty() {
			return kodWaluty;
		}

		/**
		 * Ustawia wartość właściwości kodWaluty.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TKodWaluty }
		 *
		 */
		public void setKodWaluty(TKodWaluty value) {
			this.kodWaluty = value;
		}

		/**
		 * Pobiera wartość właściwości p1.
		 *
		 * @return
		 *     possible object is
		 *     {@link XMLGregorianCalendar }
		 *
		 */
		public XMLGregorianCalendar getP1() {
			return p1;
		}

		/**
		 * Ustawia wartość właściwości p1.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link XMLGregorianCalendar }
		 *
		 */
		public void setP1(XMLGregorianCalendar value) {
			// The setter stores the caller's calendar object itself. XMLGregorianCalendar is
			// mutable, so changing that object afterwards also changes P_1 here.
			this.p1 = value;
		}

		/**
		 * Pobiera wartość właściwości p1M.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getP1M() {
			return p1M;
		}

		/**
		 * Ustawia wartość właściwości p1M.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setP1M(String value) {
			this.p1M = value;
		}

		/**
		 * Pobiera wartość właściwości p2.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getP2() {
			return p2;
		}

		/**
		 * Ustawia wartość właściwości p2.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setP2(String value) {
			this.p2 = value;
		}

		/**
		 * Gets the value of the wz property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<String> getWZ() {
			// Never returns null. Entries added here are written as WZ elements in list order and
			// are collapsed when read back.
			if (wz == null) {
				wz = new ArrayList<String>();
			}
			return this.wz;
		}

		/**
		 * Pobiera wartość właściwości p6.
		 *
		 * @return
		 *     possible object is
		 *     {@link XMLGregorianCalendar }
		 *
		 */
		public XMLGregorianCalendar getP6() {
			return p6;
		}

		/**
		 * Ustawia wartość właściwości p6.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link XMLGregorianCalendar }
		 *
		 */
		public void setP6(XMLGregorianCalendar value) {
			this.p6 = value;
		}

		/**
		 * Pobiera wartość właściwości okresFa.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.OkresFa }
		 *
		 */
		public FakturaV3.Fa.OkresFa getOkresFa() {
			return okresFa;
		}

		/**
		 * Ustawia wartość właściwości okresFa.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.OkresFa }
		 *
		 */
		public void setOkresFa(FakturaV3.Fa.OkresFa value) {
			this.okresFa = value;
		}

		/**
		 * Pobiera wartość właściwości p131.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP131() {
			return p131;
		}

		/**
		 * Ustawia wartość właściwości p131.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP131(BigDecimal value) {
			this.p131 = value;
		}

		/**
		 * Pobiera wartość właściwości p141.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP141() {
			return p141;
		}

		/**
		 * Ustawia wartość właściwości p141.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP141(BigDecimal value) {
			this.p141 = value;
		}

		/**
		 * Pobiera wartość właściwości p141W.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP141W() {
			return p141W;
		}

		/**
		 * Ustawia wartość właściwości p141W.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP141W(BigDecimal value) {
			this.p141W = value;
		}

		/**
		 * Pobiera wartość właściwości p132.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP132() {
			return p132;
		}

		/**
		 * Ustawia wartość właściwości p132.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP132(BigDecimal value) {
			this.p132 = value;
		}

		/**
		 * Pobiera wartość właściwości p142.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP142() {
			return p142;
		}

		/**
		 * Ustawia wartość właściwości p142.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP142(BigDecimal value) {
			this.p142 = value;
		}

		/**
		 * Pobiera wartość właściwości p142W.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP142W() {
			return p142W;
		}

		/**
		 * Ustawia wartość właściwości p142W.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP142W(BigDecimal value) {
			this.p142W = value;
		}

		/**
		 * Pobiera wartość właściwości p133.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP133() {
			return p133;
		}

		/**
		 * Ustawia wartość właściwości p133.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP133(BigDecimal value) {
			this.p133 = value;
		}

		/**
		 * Pobiera wartość właściwości p143.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP143() {
			return p143;
		}

		/**
		 * Ustawia wartość właściwości p143.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP143(BigDecimal value) {
			this.p143 = value;
		}

		/**
		 * Pobiera wartość właściwości p143W.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP143W() {
			return p143W;
		}

		/**
		 * Ustawia wartość właściwości p143W.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP143W(BigDecimal value) {
			this.p143W = value;
		}

		/**
		 * Pobiera wartość właściwości p134.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP134() {
			return p134;
		}

		/**
		 * Ustawia wartość właściwości p134.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP134(BigDecimal value) {
			this.p134 = value;
		}

		/**
		 * Pobiera wartość właściwości p144.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP144() {
			return p144;
		}

		/**
		 * Ustawia wartość właściwości p144.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP144(BigDecimal value) {
			this.p144 = value;
		}

		/**
		 * Pobiera wartość właściwości p144W.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP144W() {
			return p144W;
		}

		/**
		 * Ustawia wartość właściwości p144W.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP144W(BigDecimal value) {
			this.p144W = value;
		}

		/**
		 * Pobiera wartość właściwości p135.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP135() {
			return p135;
		}

		/**
		 * Ustawia wartość właściwości p135.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP135(BigDecimal value) {
			this.p135 = value;
		}

		/**
		 * Pobiera wartość właściwości p145.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP145() {
			return p145;
		}

		/**
		 * Ustawia wartość właściwości p145.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP145(BigDecimal value) {
			this.p145 = value;
		}

		/**
		 * Pobiera wartość właściwości p1361.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP1361() {
			return p1361;
		}

		/**
		 * Ustawia wartość właściwości p1361.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP1361(BigDecimal value) {
			this.p1361 = value;
		}

		/**
		 * Pobiera wartość właściwości p1362.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP1362() {
			return p1362;
		}

		/**
		 * Ustawia wartość właściwości p1362.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP1362(BigDecimal value) {
			this.p1362 = value;
		}

		/**
		 * Pobiera wartość właściwości p1363.
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP1363() {
			return p1363;
		}

		/**
		 * Ustawia wartość właściwości p1363.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP1363(BigDecimal value) {
			this.p1363 = value;
		}

		/**
		 * Pobiera wartość właściwości p137.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP137() {
			return p137;
		}

		/**
		 * Ustawia wartość właściwości p137.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP137(BigDecimal value) {
			this.p137 = value;
		}

		/**
		 * Pobiera wartość właściwości p138.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP138() {
			return p138;
		}

		/**
		 * Ustawia wartość właściwości p138.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP138(BigDecimal value) {
			this.p138 = value;
		}

		/**
		 * Pobiera wartość właściwości p139.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP139() {
			return p139;
		}

		/**
		 * Ustawia wartość właściwości p139.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP139(BigDecimal value) {
			this.p139 = value;
		}

		/**
		 * Pobiera wartość właściwości p1310.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP1310() {
			return p1310;
		}

		/**
		 * Ustawia wartość właściwości p1310.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP1310(BigDecimal value) {
			this.p1310 = value;
		}

		/**
		 * Pobiera wartość właściwości p1311.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP1311() {
			return p1311;
		}

		/**
		 * Ustawia wartość właściwości p1311.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP1311(BigDecimal value) {
			this.p1311 = value;
		}

		/**
		 * Pobiera wartość właściwości p15.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP15() {
			return p15;
		}

		/**
		 * Ustawia wartość właściwości p15.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP15(BigDecimal value) {
			this.p15 = value;
		}

		/**
		 * Pobiera wartość właściwości kursWalutyZ.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getKursWalutyZ() {
			return kursWalutyZ;
		}

		/**
		 * Ustawia wartość właściwości kursWalutyZ.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setKursWalutyZ(BigDecimal value) {
			this.kursWalutyZ = value;
		}

		/**
		 * Pobiera wartość właściwości adnotacje.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.Adnotacje }
		 *
		 */
		public FakturaV3.Fa.Adnotacje getAdnotacje() {
			return adnotacje;
		}

		/**
		 * Ustawia wartość właściwości adnotacje.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.Adnotacje }
		 *
		 */
		public void setAdnotacje(FakturaV3.Fa.Adnotacje value) {
			this.adnotacje = value;
		}

		/**
		 * Pobiera wartość właściwości rodzajFaktury.
		 *
		 * @return
		 *     possible object is
		 *     {@link TRodzajFaktury }
		 *
		 */
		public TRodzajFaktury getRodzajFaktury() {
			return rodzajFaktury;
		}

		/**
		 * Ustawia wartość właściwości rodzajFaktury.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TRodzajFaktury }
		 *
		 */
		public void setRodzajFaktury(TRodzajFaktury value) {
			this.rodzajFaktury = value;
		}

		/**
		 * Pobiera wartość właściwości przyczynaKorekty.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getPrzyczynaKorekty() {
			return przyczynaKorekty;
		}

		/**
		 * Ustawia wartość właściwości przyczynaKorekty.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setPrzyczynaKorekty(String value) {
			this.przyczynaKorekty = value;
		}

		/**
		 * Pobiera wartość właściwości typKorekty.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigInteger }
		 *
		 */
		public BigInteger getTypKorekty() {
			return typKorekty;
		}

		/**
		 * Ustawia wartość właściwości typKorekty.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigInteger }
		 *
		 */
		public void setTypKorekty(BigInteger value) {
			this.typKorekty = value;
		}

		/**
		 * Gets the value of the daneFaKorygowanej property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Fa.DaneFaKorygowanej> getDaneFaKorygowanej() {
			// Lazily created live list. Adding to it is the only way to set DaneFaKorygowanej,
			// since there is no setter.
			if (daneFaKorygowanej == null) {
				daneFaKorygowanej = new ArrayList<FakturaV3.Fa.DaneFaKorygowanej>();
			}
			return this.daneFaKorygowanej;
		}

		/**
		 * Pobiera wartość właściwości okresFaKorygowanej.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getOkresFaKorygowanej() {
			return okresFaKorygowanej;
		}

		/**
		 * Ustawia wartość właściwości okresFaKorygowanej.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setOkresFaKorygowanej(String value) {
			this.okresFaKorygowanej = value;
		}

		/**
		 * Pobiera wartość właściwości nrFaKorygowany.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getNrFaKorygowany() {
			return nrFaKorygowany;
		}

		/**
		 * Ustawia wartość właściwości nrFaKorygowany.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrFaKorygowany(String value) {
			this.nrFaKorygowany = value;
		}

		/**
		 * Pobiera wartość właściwości podmiot1K.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.Podmiot1K }
		 *
		 */
		public FakturaV3.Fa.Podmiot1K getPodmiot1K() {
			return podmiot1K;
		}

		/**
		 * Ustawia wartość właściwości podmiot1K.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.Podmiot1K }
		 *
		 */
		public void setPodmiot1K(FakturaV3.Fa.Podmiot1K value) {
			this.podmiot1K = value;
		}

		/**
		 * Gets the value of the podmiot2K property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Fa.Podmiot2K> getPodmiot2K() {
			// Same lazy pattern; clearing the returned list removes every Podmiot2K from the
			// output.
			if (podmiot2K == null) {
				podmiot2K = new ArrayList<FakturaV3.Fa.Podmiot2K>();
			}
			return this.podmiot2K;
		}

		/**
		 * Pobiera wartość właściwości p15ZK.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getP15ZK() {
			return p15ZK;
		}

		/**
		 * Ustawia wartość właściwości p15ZK.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setP15ZK(BigDecimal value) {
			this.p15ZK = value;
		}

		/**
		 * Pobiera wartość właściwości kursWalutyZK.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *
		 */
		public BigDecimal getKursWalutyZK() {
			return kursWalutyZK;
		}

		/**
		 * Ustawia wartość właściwości kursWalutyZK.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setKursWalutyZK(BigDecimal value) {
			this.kursWalutyZK = value;
		}

		/**
		 * Gets the value of the zaliczkaCzesciowa property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Fa.ZaliczkaCzesciowa> getZaliczkaCzesciowa() {
			// Returns the stored list, creating it empty on the first call; an empty list writes
			// nothing.
			if (zaliczkaCzesciowa == null) {
				zaliczkaCzesciowa = new ArrayList<FakturaV3.Fa.ZaliczkaCzesciowa>();
			}
			return this.zaliczkaCzesciowa;
		}

		/**
		 * Pobiera wartość właściwości fp.
		 *
		 * @return
		 *     possible object is
		 *     {@link Byte }
		 *
		 */
		public Byte getFP() {
			return fp;
		}

		/**
		 * Ustawia wartość właściwości fp.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link Byte }
		 *
		 */
		public void setFP(Byte value) {
			this.fp = value;
		}

		/**
		 * Pobiera wartość właściwości tp.
		 *
		 * @return
		 *     possible object is
		 *     {@link Byte }
		 *
		 */
		public Byte getTP() {
			return tp;
		}

		/**
		 * Ustawia wartość właściwości tp.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link Byte }
		 *
		 */
		public void setTP(Byte value) {
			this.tp = value;
		}

		/**
		 * Gets the value of the dodatkowyOpis property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<TKluczWartosc> getDodatkowyOpis() {
			// Live list of TKluczWartosc. After unmarshalling it holds the entries in document
			// order.
			if (dodatkowyOpis == null) {
				dodatkowyOpis = new ArrayList<TKluczWartosc>();
			}
			return this.dodatkowyOpis;
		}

		/**
		 * Gets the value of the fakturaZaliczkowa property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Fa.FakturaZaliczkowa> getFakturaZaliczkowa() {
			// Never null. The list itself cannot be replaced, only its content changed.
			if (fakturaZaliczkowa == null) {
				fakturaZaliczkowa = new ArrayList<FakturaV3.Fa.FakturaZaliczkowa>();
			}
			return this.fakturaZaliczkowa;
		}

		/**
		 * Pobiera wartość właściwości zwrotAkcyzy.
		 *
		 * @return
		 *     possible object is
		 *     {@link Byte }
		 *
		 */
		public Byte getZwrotAkcyzy() {
			return zwrotAkcyzy;
		}

		/**
		 * Ustawia wartość właściwości zwrotAkcyzy.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link Byte }
		 *
		 */
		public void setZwrotAkcyzy(Byte value) {
			this.zwrotAkcyzy = value;
		}

		/**
		 * Gets the value of the faWiersz property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Fa.FaWiersz> getFaWiersz() {
			// Live list of entries, marshalled in list order, so sorting it changes the output
			// order.
			if (faWiersz == null) {
				faWiersz = new ArrayList<FakturaV3.Fa.FaWiersz>();
			}
			return this.faWiersz;
		}

		/**
		 * Pobiera wartość właściwości rozliczenie.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.Rozliczenie }
		 *
		 */
		public FakturaV3.Fa.Rozliczenie getRozliczenie() {
			return rozliczenie;
		}

		/**
		 * Ustawia wartość właściwości rozliczenie.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.Rozliczenie }
		 *
		 */
		public void setRozliczenie(FakturaV3.Fa.Rozliczenie value) {
			this.rozliczenie = value;
		}

		/**
		 * Pobiera wartość właściwości platnosc.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.Platnosc }
		 *
		 */
		public FakturaV3.Fa.Platnosc getPlatnosc() {
			return platnosc;
		}

		/**
		 * Ustawia wartość właściwości platnosc.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.Platnosc }
		 *
		 */
		public void setPlatnosc(FakturaV3.Fa.Platnosc value) {
			this.platnosc = value;
		}

		/**
		 * Pobiera wartość właściwości warunkiTransakcji.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.WarunkiTransakcji }
		 *
		 */
		public FakturaV3.Fa.WarunkiTransakcji getWarunkiTransakcji() {
			return warunkiTransakcji;
		}

		/**
		 * Ustawia wartość właściwości warunkiTransakcji.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.WarunkiTransakcji }
		 *
		 */
		public void setWarunkiTransakcji(FakturaV3.Fa.WarunkiTransakcji value) {
			this.warunkiTransakcji = value;
		}

		/**
		 * Pobiera wartość właściwości zamowienie.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Fa.Zamowienie }
		 *
		 */
		public FakturaV3.Fa.Zamowienie getZamowienie() {
			return zamowienie;
		}

		/**
		 * Ustawia wartość właściwości zamowienie.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Fa.Zamowienie }
		 *
		 */
		public void setZamowienie(FakturaV3.Fa.Zamowienie value) {
			this.zamowienie = value;
		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_16"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_17"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_18"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_18A"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Zwolnienie"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NoweSrodkiTransportu"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_23"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PMarzy"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "p16", "p17", "p18", "p18A", "zwolnienie", "noweSrodkiTransportu", "p23", "pMarzy" })
		public static class Adnotacje {

			// P_16 is a primitive byte, so it is never null and is always written. A field that
			// was never set goes out as 0, and unmarshalling a document without P_16 also leaves
			// 0, so a missing element and a 0 cannot be told apart. P_17, P_18, P_18A and P_23
			// behave the same way, so each Adnotacje built in code should have all five set
			// explicitly.
			@XmlElement(name = "P_16", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected byte p16;

			// Primitive byte like P_16; always written, defaulting to 0.
			@XmlElement(name = "P_17", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected byte p17;

			// Primitive byte with no null state, so P_18 cannot be left out of the output.
			@XmlElement(name = "P_18", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected byte p18;

			// Primitive byte; it should be set before marshalling, otherwise 0 is written.
			@XmlElement(name = "P_18A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected byte p18A;

			// Zwolnienie is required, yet all five of its children are optional. An instance with
			// every field null still marshals as an empty Zwolnienie element, while leaving this
			// field null drops the element entirely. NoweSrodkiTransportu and PMarzy follow the
			// same null-versus-empty rule.
			@XmlElement(name = "Zwolnienie", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected FakturaV3.Fa.Adnotacje.Zwolnienie zwolnienie;

			// Required object. Null drops the element, while an empty instance writes an empty
			// NoweSrodkiTransportu.
			@XmlElement(name = "NoweSrodkiTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu noweSrodkiTransportu;

			// Primitive byte, written even when never set. It follows NoweSrodkiTransportu in the
			// sequence.
			@XmlElement(name = "P_23", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected byte p23;

			// Required object and last child of Adnotacje; the same null-versus-empty rule as
			// Zwolnienie applies.
			@XmlElement(name = "PMarzy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected FakturaV3.Fa.Adnotacje.PMarzy pMarzy;

			/**
			 * Pobiera wartość właściwości p16.
			 *
			 */
			public byte getP16() {
				// Returns 0 both when P_16 was never set and when it was read as 0.
				return p16;
			}

			/**
			 * Ustawia wartość właściwości p16.
			 *
			 */
			public void setP16(byte value) {
				this.p16 = value;
			}

			/**
			 * Pobiera wartość właściwości p17.
			 *
			 */
			public byte getP17() {
				return p17;
			}

			/**
			 * Ustawia wartość właściwości p17.
			 *
			 */
			public void setP17(byte value) {
				this.p17 = value;
			}

			/**
			 * Pobiera wartość właściwości p18.
			 *
			 */
			public byte getP18() {
				return p18;
			}

			/**
			 * Ustawia wartość właściwości p18.
			 *
			 */
			public void setP18(byte value) {
				this.p18 = value;
			}

			/**
			 * Pobiera wartość właściwości p18A.
			 *
			 */
			public byte getP18A() {
				return p18A;
			}

			/**
			 * Ustawia wartość właściwości p18A.
			 *
			 */
			public void setP18A(byte value) {
				this.p18A = value;
			}

			/**
			 * Pobiera wartość właściwości zwolnienie.
			 *
			 * @return
			 *     possible object is
			 *     {@link FakturaV3.Fa.Adnotacje.Zwolnienie }
			 *
			 */
			public FakturaV3.Fa.Adnotacje.Zwolnienie getZwolnienie() {
				return zwolnienie;
			}

			/**
			 * Ustawia wartość właściwości zwolnienie.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link FakturaV3.Fa.Adnotacje.Zwolnienie }
			 *
			 */
			public void setZwolnienie(FakturaV3.Fa.Adnotacje.Zwolnienie value) {
				this.zwolnienie = value;
			}

			/**
			 * Pobiera wartość właściwości noweSrodkiTransportu.
			 *
			 * @return
			 *     possible object is
			 *     {@link FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu }
			 *
			 */
			public FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu getNoweSrodkiTransportu() {
				return noweSrodkiTransportu;
			}

			/**
			 * Ustawia wartość właściwości noweSrodkiTransportu.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu }
			 *
			 */
			public void setNoweSrodkiTransportu(FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu value) {
				this.noweSrodkiTransportu = value;
			}

			/**
			 * Pobiera wartość właściwości p23.
			 *
			 */
			public byte getP23() {
				return p23;
			}

			/**
			 * Ustawia wartość właściwości p23.
			 *
			 */
			public void setP23(byte value) {
				this.p23 = value;
			}

			/**
			 * Pobiera wartość właściwości pMarzy.
			 *
			 * @return
			 *     possible object is
			 *     {@link FakturaV3.Fa.Adnotacje.PMarzy }
			 *
			 */
			public FakturaV3.Fa.Adnotacje.PMarzy getPMarzy() {
				return pMarzy;
			}

			/**
			 * Ustawia wartość właściwości pMarzy.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link FakturaV3.Fa.Adnotacje.PMarzy }
			 *
			 */
			public void setPMarzy(FakturaV3.Fa.Adnotacje.PMarzy value) {
				this.pMarzy = value;
			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_42_5" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NowySrodekTransportu" maxOccurs="unbounded" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22N" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "p22", "p425", "nowySrodekTransportu", "p22N" })
			public static class NoweSrodkiTransportu {

				// Optional Byte; the wrapper type lets null omit P_22.
				@XmlElement(name = "P_22", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte p22;

				// Optional Byte, written after P_22.
				@XmlElement(name = "P_42_5", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte p425;

				// Zero or more NowySrodekTransportu entries, each needing P_22A and
				// P_NrWierszaNST.
				@XmlElement(name = "NowySrodekTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected List<FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu> nowySrodekTransportu;

				// Optional Byte placed after the entry list, as the last child.
				@XmlElement(name = "P_22N", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte p22N;

				/**
				 * Pobiera wartość właściwości p22.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getP22() {
					return p22;
				}

				/**
				 * Ustawia wartość właściwości p22.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setP22(Byte value) {
					this.p22 = value;
				}

				/**
				 * Pobiera wartość właściwości p425.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getP425() {
					return p425;
				}

				/**
				 * Ustawia wartość właściwości p425.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setP425(Byte value) {
					this.p425 = value;
				}

				/**
				 * Gets the value of the nowySrodekTransportu property.
				 *
				 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
				public List<FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu> getNowySrodekTransportu() {
					// Never null. Entries marshal in insertion order between P_42_5 and P_22N.
					if (nowySrodekTransportu == null) {
						nowySrodekTransportu = new ArrayList<FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu>();
					}
					return this.nowySrodekTransportu;
				}

				/**
				 * Pobiera wartość właściwości p22N.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getP22N() {
					return p22N;
				}

				/**
				 * Ustawia wartość właściwości p22N.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setP22N(Byte value) {
					this.p22N = value;
				}

				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22A"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_NrWierszaNST"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22BMK" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22BMD" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22BK" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22BNR" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22BRP" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22B" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22B1" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22B2" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22B3" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22B4" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22BT" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22C" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22C1" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22D" minOccurs="0"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_22D1" minOccurs="0"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "p22A", "pNrWierszaNST", "p22BMK", "p22BMD", "p22BK", "p22BNR", "p22BRP", "p22B", "p22B1", "p22B2", "p22B3", "p22B4", "p22BT", "p22C", "p22C1", "p22D", "p22D1" })
				public static class NowySrodekTransportu {

					// Required xs:date; a null P_22A is omitted without error.
					@XmlElement(name = "P_22A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlSchemaType(name = "date")
					protected XMLGregorianCalendar p22A;

					// The schema type is nonNegativeInteger, but BigInteger accepts negatives and
					// nothing here checks the sign. A negative value is written as is and only
					// schema validation would reject it.
					@XmlElement(name = "P_NrWierszaNST", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlSchemaType(name = "nonNegativeInteger")
					protected BigInteger pNrWierszaNST;

					// Optional token. Like the other P_22B strings, it is collapsed only when
					// read.
					@XmlElement(name = "P_22BMK", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22BMK;

					// Optional token written after P_22BMK.
					@XmlElement(name = "P_22BMD", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22BMD;

					// Optional token; no length or pattern check is done in this class.
					@XmlElement(name = "P_22BK", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22BK;

					// Optional token. An empty string is written as an empty element, while null
					// omits the element.
					@XmlElement(name = "P_22BNR", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22BNR;

					// Optional token; last of the P_22BM/BK/BNR/BRP group.
					@XmlElement(name = "P_22BRP", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22BRP;

					// Optional; P_22B comes before P_22B1 to P_22B4 in the sequence.
					@XmlElement(name = "P_22B", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22B;

					// Optional. P_22B1 to P_22B4 are four independent strings.
					@XmlElement(name = "P_22B1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22B1;

					// Optional token; second of the four.
					@XmlElement(name = "P_22B2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22B2;

					// Optional token; third of the four.
					@XmlElement(name = "P_22B3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22B3;

					// Optional token; fourth of the four.
					@XmlElement(name = "P_22B4", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22B4;

					// Optional; P_22BT closes the P_22B group.
					@XmlElement(name = "P_22BT", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22BT;

					// Optional. P_22C and P_22C1 are separate strings with no link between them
					// here.
					@XmlElement(name = "P_22C", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22C;

					// Optional token written after P_22C.
					@XmlElement(name = "P_22C1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22C1;

					// Optional. P_22D and P_22D1 are the last two children.
					@XmlElement(name = "P_22D", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22D;

					// Optional and last in propOrder.
					@XmlElement(name = "P_22D1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String p22D1;

					/**
					 * Pobiera wartość właściwości p22A.
					 *
					 * @return
					 *     possible object is
					 *     {@link XMLGregorianCalendar }
					 *
					 */
					public XMLGregorianCalendar getP22A() {
						return p22A;
					}

					/**
					 * Ustawia wartość właściwości p22A.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link XMLGregorianCalendar }
					 *
					 */
					public void setP22A(XMLGregorianCalendar value) {
						this.p22A = value;
					}

					/**
					 * Pobiera wartość właściwości pNrWierszaNST.
					 *
					 * @return
					 *     possible object is
					 *     {@link BigInteger }
					 *
					 */
					public BigInteger getPNrWierszaNST() {
						return pNrWierszaNST;
					}

					/**
					 * Ustawia wartość właściwości pNrWierszaNST.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link BigInteger }
					 *
					 */
					public void setPNrWierszaNST(BigInteger value) {
						this.pNrWierszaNST = value;
					}

					/**
					 * Pobiera wartość właściwości p22BMK.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22BMK() {
						return p22BMK;
					}

					/**
					 * Ustawia wartość właściwości p22BMK.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22BMK(String value) {
						this.p22BMK = value;
					}

					/**
					 * Pobiera wartość właściwości p22BMD.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22BMD() {
						return p22BMD;
					}

					/**
					 * Ustawia wartość właściwości p22BMD.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22BMD(String value) {
						this.p22BMD = value;
					}

					/**
					 * Pobiera wartość właściwości p22BK.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22BK() {
						return p22BK;
					}

					/**
					 * Ustawia wartość właściwości p22BK.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22BK(String value) {
						this.p22BK = value;
					}

					/**
					 * Pobiera wartość właściwości p22BNR.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22BNR() {
						return p22BNR;
					}

					/**
					 * Ustawia wartość właściwości p22BNR.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22BNR(String value) {
						this.p22BNR = value;
					}

					/**
					 * Pobiera wartość właściwości p22BRP.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22BRP() {
						return p22BRP;
					}

					/**
					 * Ustawia wartość właściwości p22BRP.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22BRP(String value) {
						this.p22BRP = value;
					}

					/**
					 * Pobiera wartość właściwości p22B.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22B() {
						return p22B;
					}

					/**
					 * Ustawia wartość właściwości p22B.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22B(String value) {
						this.p22B = value;
					}

					/**
					 * Pobiera wartość właściwości p22B1.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22B1() {
						return p22B1;
					}

					/**
					 * Ustawia wartość właściwości p22B1.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22B1(String value) {
						this.p22B1 = value;
					}

					/**
					 * Pobiera wartość właściwości p22B2.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22B2() {
						return p22B2;
					}

					/**
					 * Ustawia wartość właściwości p22B2.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22B2(String value) {
						this.p22B2 = value;
					}

					/**
					 * Pobiera wartość właściwości p22B3.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22B3() {
						return p22B3;
					}

					/**
					 * Ustawia wartość właściwości p22B3.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22B3(String value) {
						this.p22B3 = value;
					}

					/**
					 * Pobiera wartość właściwości p22B4.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22B4() {
						return p22B4;
					}

					/**
					 * Ustawia wartość właściwości p22B4.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22B4(String value) {
						this.p22B4 = value;
					}

					/**
					 * Pobiera wartość właściwości p22BT.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22BT() {
						return p22BT;
					}

					/**
					 * Ustawia wartość właściwości p22BT.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22BT(String value) {
						this.p22BT = value;
					}

					/**
					 * Pobiera wartość właściwości p22C.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22C() {
						return p22C;
					}

					/**
					 * Ustawia wartość właściwości p22C.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22C(String value) {
						this.p22C = value;
					}

					/**
					 * Pobiera wartość właściwości p22C1.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22C1() {
						return p22C1;
					}

					/**
					 * Ustawia wartość właściwości p22C1.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22C1(String value) {
						this.p22C1 = value;
					}

					/**
					 * Pobiera wartość właściwości p22D.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getP22D() {
						return p22D;
					}

					/**
					 * Ustawia wartość właściwości p22D.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22D(String value) {
						this.p22D = value;
					}

					/**
					 * Pobiera wartość właściwości p22D1.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *

					 */
					public String getP22D1() {
						return p22D1;
					}

					/**
					 * Ustawia wartość właściwości p22D1.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setP22D1(String value) {
						this.p22D1 = value;
					}

				}

			}


			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_PMarzy" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_PMarzy_2" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_PMarzy_3_1" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_PMarzy_3_2" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_PMarzy_3_3" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_PMarzyN" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "ppMarzy", "ppMarzy2", "ppMarzy31", "ppMarzy32", "ppMarzy33", "ppMarzyN" })
			public static class PMarzy {

				// Optional Byte. The field is named ppMarzy while the getter is getPPMarzy, but
				// FIELD access binds by field, so only the field name matters to propOrder.
				@XmlElement(name = "P_PMarzy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ppMarzy;

				// Optional Byte for P_PMarzy_2; null omits it.
				@XmlElement(name = "P_PMarzy_2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ppMarzy2;

				// Optional Byte. The three P_PMarzy_3 fields are independent of each other here.
				@XmlElement(name = "P_PMarzy_3_1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ppMarzy31;

				// Optional Byte; second of the P_PMarzy_3 fields.
				@XmlElement(name = "P_PMarzy_3_2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ppMarzy32;

				// Optional Byte; third of the P_PMarzy_3 fields.
				@XmlElement(name = "P_PMarzy_3_3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ppMarzy33;

				// Optional Byte, last child of PMarzy.
				@XmlElement(name = "P_PMarzyN", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ppMarzyN;

				/**
				 * Pobiera wartość właściwości pPMarzy.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPPMarzy() {
					return ppMarzy;
				}

				/**
				 * Ustawia wartość właściwości pPMarzy.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPPMarzy(Byte value) {
					this.ppMarzy = value;
				}

				/**
				 * Pobiera wartość właściwości pPMarzy2.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPPMarzy2() {
					return ppMarzy2;
				}

				/**
				 * Ustawia wartość właściwości pPMarzy2.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPPMarzy2(Byte value) {
					this.ppMarzy2 = value;
				}

				/**
				 * Pobiera wartość właściwości pPMarzy31.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPPMarzy31() {
					return ppMarzy31;
				}

				/**
				 * Ustawia wartość właściwości pPMarzy31.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPPMarzy31(Byte value) {
					this.ppMarzy31 = value;
				}

				/**
				 * Pobiera wartość właściwości pPMarzy32.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPPMarzy32() {
					return ppMarzy32;
				}

				/**
				 * Ustawia wartość właściwości pPMarzy32.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPPMarzy32(Byte value) {
					this.ppMarzy32 = value;
				}

				/**
				 * Pobiera wartość właściwości pPMarzy33.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPPMarzy33() {
					return ppMarzy33;
				}

				/**
				 * Ustawia wartość właściwości pPMarzy33.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPPMarzy33(Byte value) {
					this.ppMarzy33 = value;
				}

				/**
				 * Pobiera wartość właściwości pPMarzyN.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPPMarzyN() {
					return ppMarzyN;
				}

				/**
				 * Ustawia wartość właściwości pPMarzyN.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPPMarzyN(Byte value) {
					this.ppMarzyN = value;
				}

			}


			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_19" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_19A" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_19B" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_19C" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_19N" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "p19", "p19A", "p19B", "p19C", "p19N" })
			public static class Zwolnienie {

				// Optional Byte; null omits P_19.
				@XmlElement(name = "P_19", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte p19;

				// Optional token written after P_19.
				@XmlElement(name = "P_19A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String p19A;

				// Optional token. P_19A, P_19B and P_19C are separate strings.
				@XmlElement(name = "P_19B", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String p19B;

				// Optional token; last of the three strings.
				@XmlElement(name = "P_19C", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String p19C;

				// Optional Byte and last child of Zwolnienie.
				@XmlElement(name = "P_19N", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte p19N;

				/**
				 * Pobiera wartość właściwości p19.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getP19() {
					return p19;
				}

				/**
				 * Ustawia wartość właściwości p19.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setP19(Byte value) {
					this.p19 = value;
				}

				/**
				 * Pobiera wartość właściwości p19A.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getP19A() {
					return p19A;
				}

				/**
				 * Ustawia wartość właściwości p19A.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setP19A(String value) {
					this.p19A = value;
				}

				/**
				 * Pobiera wartość właściwości p19B.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getP19B() {
					return p19B;
				}

				/**
				 * Ustawia wartość właściwości p19B.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setP19B(String value) {
					this.p19B = value;
				}

				/**
				 * Pobiera wartość właściwości p19C.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getP19C() {
					return p19C;
				}

				/**
				 * Ustawia wartość właściwości p19C.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setP19C(String value) {
					this.p19C = value;
				}

				/**
				 * Pobiera wartość właściwości p19N.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getP19N() {
					return p19N;
				}

				/**
				 * Ustawia wartość właściwości p19N.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setP19N(Byte value) {
					this.p19N = value;
				}

			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataWystFaKorygowanej"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrFaKorygowanej"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKSeF" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKSeFFaKorygowanej" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKSeFN" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "dataWystFaKorygowanej", "nrFaKorygowanej", "nrKSeF", "nrKSeFFaKorygowanej", "nrKSeFN" })
		public static class DaneFaKorygowanej {

			// Required xs:date of each DaneFaKorygowanej entry.
			@XmlElement(name = "DataWystFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar dataWystFaKorygowanej;

			// Required token. It is collapsed when read, so a number read back may differ in
			// spacing from the source text.
			@XmlElement(name = "NrFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String nrFaKorygowanej;

			// Optional Byte; null omits NrKSeF.
			@XmlElement(name = "NrKSeF", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte nrKSeF;

			// Optional token written after NrKSeF.
			@XmlElement(name = "NrKSeFFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String nrKSeFFaKorygowanej;

			// Optional Byte, last child of the entry.
			@XmlElement(name = "NrKSeFN", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte nrKSeFN;

			/**
			 * Pobiera wartość właściwości dataWystFaKorygowanej.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getDataWystFaKorygowanej() {
				return dataWystFaKorygowanej;
			}

			/**
			 * Ustawia wartość właściwości dataWystFaKorygowanej.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setDataWystFaKorygowanej(XMLGregorianCalendar value) {
				this.dataWystFaKorygowanej = value;
			}

			/**
			 * Pobiera wartość właściwości nrFaKorygowanej.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getNrFaKorygowanej() {
				return nrFaKorygowanej;
			}

			/**
			 * Ustawia wartość właściwości nrFaKorygowanej.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setNrFaKorygowanej(String value) {
				this.nrFaKorygowanej = value;
			}

			/**
			 * Pobiera wartość właściwości nrKSeF.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getNrKSeF() {
				return nrKSeF;
			}

			/**
			 * Ustawia wartość właściwości nrKSeF.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setNrKSeF(Byte value) {
				this.nrKSeF = value;
			}

			/**
			 * Pobiera wartość właściwości nrKSeFFaKorygowanej.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getNrKSeFFaKorygowanej() {
				return nrKSeFFaKorygowanej;
			}

			/**
			 * Ustawia wartość właściwości nrKSeFFaKorygowanej.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setNrKSeFFaKorygowanej(String value) {
				this.nrKSeFFaKorygowanej = value;
			}

			/**
			 * Pobiera wartość właściwości nrKSeFN.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getNrKSeFN() {
				return nrKSeFN;
			}

			/**
			 * Ustawia wartość właściwości nrKSeFN.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setNrKSeFN(Byte value) {
				this.nrKSeFN = value;
			}

		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKSeFZN" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrFaZaliczkowej" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKSeFFaZaliczkowej" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "nrKSeFZN", "nrFaZaliczkowej", "nrKSeFFaZaliczkowej" })
		public static class FakturaZaliczkowa {

			// Optional Byte and first child of FakturaZaliczkowa.
			@XmlElement(name = "NrKSeFZN", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte nrKSeFZN;

			// Optional token; collapsed when read, written as set.
			@XmlElement(name = "NrFaZaliczkowej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String nrFaZaliczkowej;

			// Optional token and last child.
			@XmlElement(name = "NrKSeFFaZaliczkowej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String nrKSeFFaZaliczkowej;

			/**
			 * Pobiera wartość właściwości nrKSeFZN.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getNrKSeFZN() {
				return nrKSeFZN;
			}

			/**
			 * Ustawia wartość właściwości nrKSeFZN.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setNrKSeFZN(Byte value) {
				this.nrKSeFZN = value;
			}


			// Returns the value as stored: collapsed if it came from unmarshalling, unchanged if
			// it was set in Java.
			public String getNrFaZaliczkowej() {
				return nrFaZaliczkowej;
			}

			/**
			 * Ustawia wartość właściwości nrFaZaliczkowej.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setNrFaZaliczkowej(String value) {
				this.nrFaZaliczkowej = value;
			}

			/**
			 * Pobiera wartość właściwości nrKSeFFaZaliczkowej.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getNrKSeFFaZaliczkowej() {
				return nrKSeFFaZaliczkowej;
			}

			/**
			 * Ustawia wartość właściwości nrKSeFFaZaliczkowej.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *

			 */
			public void setNrKSeFFaZaliczkowej(String value) {
				this.nrKSeFFaZaliczkowej = value;
			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrWierszaFa"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}UU_ID" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_6A" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_7" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Indeks" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}GTIN" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PKWiU" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}CN" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PKOB" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_8A" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_8B" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_9A" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_9B" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_10" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_11" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_11A" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_11Vat" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_12" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_12_XII" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_12_Zal_15" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KwotaAkcyzy" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}GTU" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Procedura" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KursWaluty" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}StanPrzed" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "nrWierszaFa", "uuid", "p6A", "p7", "indeks", "gtin", "pkWiU", "cn", "pkob", "p8A", "p8B", "p9A", "p9B", "p10", "p11", "p11A", "p11Vat", "p12", "p12XII", "p12Zal15", "kwotaAkcyzy", "gtu", "procedura", "kursWaluty", "stanPrzed" })
		public static class FaWiersz {

			// Required entry number declared nonNegativeInteger. BigInteger does not stop
			// negatives, so the caller must keep it at 0 or above.
			@XmlElement(name = "NrWierszaFa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			@XmlSchemaType(name = "nonNegativeInteger")
			protected BigInteger nrWierszaFa;

			// UU_ID maps to the field uuid and the methods getUUID and setUUID. With FIELD access
			// the field name is the one propOrder lists.
			@XmlElement(name = "UU_ID", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String uuid;

			// Optional xs:date for this entry, independent of the P_6 on Fa.
			@XmlElement(name = "P_6A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar p6A;

			// Optional token; text set here is written with its spacing unchanged.
			@XmlElement(name = "P_7", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String p7;

			// Optional token written after P_7.
			@XmlElement(name = "Indeks", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String indeks;

			// Optional token. Stored as a String, so leading zeros are kept.
			@XmlElement(name = "GTIN", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String gtin;

			// The field pkWiU maps to PKWiU; renaming the field requires changing its propOrder
			// entry too.
			@XmlElement(name = "PKWiU", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String pkWiU;

			// Optional token in field cn, which propOrder lists as "cn".
			@XmlElement(name = "CN", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String cn;

			// Optional token in field pkob.
			@XmlElement(name = "PKOB", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String pkob;

			// Optional token, a String rather than a number.
			@XmlElement(name = "P_8A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String p8A;

			// Optional decimal; written in plain notation with its own scale.
			@XmlElement(name = "P_8B", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p8B;

			// Optional decimal; null omits P_9A.
			@XmlElement(name = "P_9A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p9A;

			// Optional decimal written after P_9A.
			@XmlElement(name = "P_9B", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p9B;

			// Optional decimal; nothing here derives it from other fields.
			@XmlElement(name = "P_10", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p10;

			// Optional decimal; it must be set explicitly, since nothing in this class computes
			// it.
			@XmlElement(name = "P_11", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p11;

			// Optional decimal written after P_11.
			@XmlElement(name = "P_11A", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p11A;

			// Optional decimal, last of the P_11 group.
			@XmlElement(name = "P_11Vat", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p11Vat;

			// P_12 is a String token, not a number; whatever text is set is written.
			@XmlElement(name = "P_12", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String p12;

			// Optional decimal; null omits P_12_XII.
			@XmlElement(name = "P_12_XII", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal p12XII;

			// Optional Byte; null omits P_12_Zal_15.
			@XmlElement(name = "P_12_Zal_15", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte p12Zal15;

			// Optional decimal written after P_12_Zal_15.
			@XmlElement(name = "KwotaAkcyzy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal kwotaAkcyzy;

			// Optional, declared as token, with TGTU as the value type.
			@XmlElement(name = "GTU", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlSchemaType(name = "token")
			protected TGTU gtu;

			// Optional, declared as token, with TOznaczenieProcedury as the value type.
			@XmlElement(name = "Procedura", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlSchemaType(name = "token")
			protected TOznaczenieProcedury procedura;

			// Optional decimal for this entry, separate from KursWalutyZ on Fa.
			@XmlElement(name = "KursWaluty", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal kursWaluty;

			// Optional Byte and last child of FaWiersz.
			@XmlElement(name = "StanPrzed", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte stanPrzed;

			/**
			 * Pobiera wartość właściwości nrWierszaFa.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigInteger }
			 *
			 */
			public BigInteger getNrWierszaFa() {
				return nrWierszaFa;
			}

			/**
			 * Ustawia wartość właściwości nrWierszaFa.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigInteger }
			 *
			 */
			public void setNrWierszaFa(BigInteger value) {
				this.nrWierszaFa = value;
			}

			/**
			 * Pobiera wartość właściwości uuid.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getUUID() {
				return uuid;
			}

			/**
			 * Ustawia wartość właściwości uuid.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setUUID(String value) {
				this.uuid = value;
			}

			/**
			 * Pobiera wartość właściwości p6A.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getP6A() {
				return p6A;
			}

			/**
			 * Ustawia wartość właściwości p6A.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setP6A(XMLGregorianCalendar value) {
				this.p6A = value;
			}

			/**
			 * Pobiera wartość właściwości p7.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getP7() {
				return p7;
			}

			/**
			 * Ustawia wartość właściwości p7.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setP7(String value) {
				this.p7 = value;
			}

			/**
			 * Pobiera wartość właściwości indeks.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getIndeks() {
				return indeks;
			}

			/**
			 * Ustawia wartość właściwości indeks.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setIndeks(String value) {
				this.indeks = value;
			}

			/**
			 * Pobiera wartość właściwości gtin.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getGTIN() {
				return gtin;
			}

			/**
			 * Ustawia wartość właściwości gtin.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setGTIN(String value) {
				this.gtin = value;
			}

			/**
			 * Pobiera wartość właściwości pkWiU.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getPKWiU() {
				return pkWiU;
			}

			/**
			 * Ustawia wartość właściwości pkWiU.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setPKWiU(String value) {
				this.pkWiU = value;
			}

			/**
			 * Pobiera wartość właściwości cn.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getCN() {
				return cn;
			}

			/**
			 * Ustawia wartość właściwości cn.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setCN(String value) {
				this.cn = value;
			}

			/**
			 * Pobiera wartość właściwości pkob.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getPKOB() {
				return pkob;
			}

			/**
			 * Ustawia wartość właściwości pkob.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setPKOB(String value) {
				this.pkob = value;
			}

			/**
			 * Pobiera wartość właściwości p8A.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getP8A() {
				return p8A;
			}

			/**
			 * Ustawia wartość właściwości p8A.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setP8A(String value) {
				this.p8A = value;
			}

			/**
			 * Pobiera wartość właściwości p8B.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP8B() {
				return p8B;
			}

			/**
			 * Ustawia wartość właściwości p8B.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP8B(BigDecimal value) {
				this.p8B = value;
			}

			/**
			 * Pobiera wartość właściwości p9A.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP9A() {
				return p9A;
			}

			/**
			 * Ustawia wartość właściwości p9A.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP9A(BigDecimal value) {
				this.p9A = value;
			}

			/**
			 * Pobiera wartość właściwości p9B.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP9B() {
				return p9B;
			}

			/**
			 * Ustawia wartość właściwości p9B.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP9B(BigDecimal value) {
				this.p9B = value;
			}

			/**
			 * Pobiera wartość właściwości p10.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP10() {
				return p10;
			}

			/**
			 * Ustawia wartość właściwości p10.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP10(BigDecimal value) {
				this.p10 = value;
			}

			/**
			 * Pobiera wartość właściwości p11.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP11() {
				return p11;
			}

			/**
			 * Ustawia wartość właściwości p11.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP11(BigDecimal value) {
				this.p11 = value;
			}

			/**
			 * Pobiera wartość właściwości p11A.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP11A() {
				return p11A;
			}

			/**
			 * Ustawia wartość właściwości p11A.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP11A(BigDecimal value) {
				this.p11A = value;
			}

			/**
			 * Pobiera wartość właściwości p11Vat.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP11Vat() {
				return p11Vat;
			}

			/**
			 * Ustawia wartość właściwości p11Vat.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP11Vat(BigDecimal value) {
				this.p11Vat = value;
			}

			/**
			 * Pobiera wartość właściwości p12.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getP12() {
				return p12;
			}

			/**
			 * Ustawia wartość właściwości p12.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setP12(String value) {
				this.p12 = value;
			}

			/**
			 * Pobiera wartość właściwości p12XII.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP12XII() {
				return p12XII;
			}

			/**
			 * Ustawia wartość właściwości p12XII.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP12XII(BigDecimal value) {
				this.p12XII = value;
			}

			/**
			 * Pobiera wartość właściwości p12Zal15.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getP12Zal15() {
				return p12Zal15;
			}

			/**
			 * Ustawia wartość właściwości p12Zal15.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setP12Zal15(Byte value) {
				this.p12Zal15 = value;
			}

			/**
			 * Pobiera wartość właściwości kwotaAkcyzy.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getKwotaAkcyzy() {
				return kwotaAkcyzy;
			}

			/**
			 * Ustawia wartość właściwości kwotaAkcyzy.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setKwotaAkcyzy(BigDecimal value) {
				this.kwotaAkcyzy = value;
			}

			/**
			 * Pobiera wartość właściwości gtu.
			 *
			 * @return
			 *     possible object is
			 *     {@link TGTU }
			 *
			 */
			public TGTU getGTU() {
				return gtu;
			}

			/**
			 * Ustawia wartość właściwości gtu.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TGTU }
			 *
			 */
			public void setGTU(TGTU value) {
				this.gtu = value;
			}

			/**
			 * Pobiera wartość właściwości procedura.
			 *
			 * @return
			 *     possible object is
			 *     {@link TOznaczenieProcedury }
			 *
			 */
			public TOznaczenieProcedury getProcedura() {
				return procedura;
			}

			/**
			 * Ustawia wartość właściwości procedura.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TOznaczenieProcedury }
			 *
			 */
			public void setProcedura(TOznaczenieProcedury value) {
				this.procedura = value;
			}

			/**
			 * Pobiera wartość właściwości kursWaluty.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getKursWaluty() {
				return kursWaluty;
			}

			/**
			 * Ustawia wartość właściwości kursWaluty.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setKursWaluty(BigDecimal value) {
				this.kursWaluty = value;
			}

			/**
			 * Pobiera wartość właściwości stanPrzed.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getStanPrzed() {
				return stanPrzed;
			}

			/**
			 * Ustawia wartość właściwości stanPrzed.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setStanPrzed(Byte value) {
				this.stanPrzed = value;
			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_6_Od"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_6_Do"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "p6Od", "p6Do" })
		public static class OkresFa {

			// Required xs:date. Both P_6_Od and P_6_Do must be set, and nothing here checks their
			// order.
			@XmlElement(name = "P_6_Od", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar p6Od;

			// Required xs:date written after P_6_Od.
			@XmlElement(name = "P_6_Do", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar p6Do;

			/**
			 * Pobiera wartość właściwości p6Od.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getP6Od() {
				return p6Od;
			}

			/**
			 * Ustawia wartość właściwości p6Od.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setP6Od(XMLGregorianCalendar value) {
				this.p6Od = value;
			}

			/**
			 * Pobiera wartość właściwości p6Do.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getP6Do() {
				return p6Do;
			}

			/**
			 * Ustawia wartość właściwości p6Do.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setP6Do(XMLGregorianCalendar value) {
				this.p6Do = value;
			}

		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Zaplacono" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataZaplaty" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZnacznikZaplatyCzesciowej" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZaplataCzesciowa" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TerminPlatnosci" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}FormaPlatnosci" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PlatnoscInna" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OpisPlatnosci" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}RachunekBankowy" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}RachunekBankowyFaktora" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Skonto" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}LinkDoPlatnosci" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}IPKSeF" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "zaplacono", "dataZaplaty", "znacznikZaplatyCzesciowej", "zaplataCzesciowa", "terminPlatnosci", "formaPlatnosci", "platnoscInna", "opisPlatnosci", "rachunekBankowy", "rachunekBankowyFaktora", "skonto", "linkDoPlatnosci", "ipkSeF" })
		public static class Platnosc {

			// Optional Byte; null omits Zaplacono.
			@XmlElement(name = "Zaplacono", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte zaplacono;

			// Optional xs:date; only the date part of the calendar belongs in it.
			@XmlElement(name = "DataZaplaty", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar dataZaplaty;

			// Optional Byte written before the ZaplataCzesciowa entries.
			@XmlElement(name = "ZnacznikZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte znacznikZaplatyCzesciowej;

			// Zero or more ZaplataCzesciowa entries, filled through the getter.
			@XmlElement(name = "ZaplataCzesciowa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.Platnosc.ZaplataCzesciowa> zaplataCzesciowa;

			// Zero or more TerminPlatnosci entries, each with only optional children.
			@XmlElement(name = "TerminPlatnosci", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.Platnosc.TerminPlatnosci> terminPlatnosci;

			// Optional BigInteger, written as plain digits with no range check here.
			@XmlElement(name = "FormaPlatnosci", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigInteger formaPlatnosci;

			// Optional Byte; null omits PlatnoscInna.
			@XmlElement(name = "PlatnoscInna", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte platnoscInna;

			// Optional token; collapsed when read back.
			@XmlElement(name = "OpisPlatnosci", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String opisPlatnosci;

			// Zero or more TRachunekBankowy entries.
			@XmlElement(name = "RachunekBankowy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<TRachunekBankowy> rachunekBankowy;

			// A second list of the same TRachunekBankowy type, written as separate
			// RachunekBankowyFaktora elements.
			@XmlElement(name = "RachunekBankowyFaktora", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<TRachunekBankowy> rachunekBankowyFaktora;

			// Optional; when present, both of its strings are required.
			@XmlElement(name = "Skonto", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected FakturaV3.Fa.Platnosc.Skonto skonto;

			// Collapsing adapter without a token schema type. Spacing is still collapsed on read.
			@XmlElement(name = "LinkDoPlatnosci", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String linkDoPlatnosci;

			// Collapsing adapter without a token schema type, last child of Platnosc.
			@XmlElement(name = "IPKSeF", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String ipkSeF;

			/**
			 * Pobiera wartość właściwości zaplacono.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getZaplacono() {
				return zaplacono;
			}

			/**
			 * Ustawia wartość właściwości zaplacono.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setZaplacono(Byte value) {
				this.zaplacono = value;
			}

			/**
			 * Pobiera wartość właściwości dataZaplaty.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getDataZaplaty() {
				return dataZaplaty;
			}

			/**
			 * Ustawia wartość właściwości dataZaplaty.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setDataZaplaty(XMLGregorianCalendar value) {
				this.dataZaplaty = value;
			}

			/**
			 * Pobiera wartość właściwości znacznikZaplatyCzesciowej.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getZnacznikZaplatyCzesciowej() {
				return znacznikZaplatyCzesciowej;
			}

			/**
			 * Ustawia wartość właściwości znacznikZaplatyCzesciowej.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setZnacznikZaplatyCzesciowej(Byte value) {
				this.znacznikZaplatyCzesciowej = value;
			}

			/**
			 * Gets the value of the zaplataCzesciowa property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.Platnosc.ZaplataCzesciowa> getZaplataCzesciowa() {
				// Never null; entries are written in list order.
				if (zaplataCzesciowa == null) {
					zaplataCzesciowa = new ArrayList<FakturaV3.Fa.Platnosc.ZaplataCzesciowa>();
				}
				return this.zaplataCzesciowa;
			}

			/**
			 * Gets the value of the terminPlatnosci property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.Platnosc.TerminPlatnosci> getTerminPlatnosci() {
				// Live list of TerminPlatnosci; an empty list writes no elements.
				if (terminPlatnosci == null) {
					terminPlatnosci = new ArrayList<FakturaV3.Fa.Platnosc.TerminPlatnosci>();
				}
				return this.terminPlatnosci;
			}

			/**
			 * Pobiera wartość właściwości formaPlatnosci.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigInteger }
			 *
			 */
			public BigInteger getFormaPlatnosci() {
				return formaPlatnosci;
			}

			/**
			 * Ustawia wartość właściwości formaPlatnosci.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigInteger }
			 *
			 */
			public void setFormaPlatnosci(BigInteger value) {
				this.formaPlatnosci = value;
			}

			/**
			 * Pobiera wartość właściwości platnoscInna.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getPlatnoscInna() {
				return platnoscInna;
			}

			/**
			 * Ustawia wartość właściwości platnoscInna.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setPlatnoscInna(Byte value) {
				this.platnoscInna = value;
			}

			/**
			 * Pobiera wartość właściwości opisPlatnosci.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getOpisPlatnosci() {
				return opisPlatnosci;
			}

			/**
			 * Ustawia wartość właściwości opisPlatnosci.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setOpisPlatnosci(String value) {
				this.opisPlatnosci = value;
			}

			/**
			 * Gets the value of the rachunekBankowy property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<TRachunekBankowy> getRachunekBankowy() {
				// Never null; clearing the list removes every RachunekBankowy from the output.
				if (rachunekBankowy == null) {
					rachunekBankowy = new ArrayList<TRachunekBankowy>();
				}
				return this.rachunekBankowy;
			}

			/**
			 * Gets the value of the rachunekBankowyFaktora property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<TRachunekBankowy> getRachunekBankowyFaktora() {
				// Lazy list kept apart from rachunekBankowy although both hold TRachunekBankowy.
				if (rachunekBankowyFaktora == null) {
					rachunekBankowyFaktora = new ArrayList<TRachunekBankowy>();
				}
				return this.rachunekBankowyFaktora;
			}

			/**
			 * Pobiera wartość właściwości skonto.
			 *
			 * @return
			 *     possible object is
			 *     {@link FakturaV3.Fa.Platnosc.Skonto }
			 *
			 */
			public FakturaV3.Fa.Platnosc.Skonto getSkonto() {
				return skonto;
			}

			/**
			 * Ustawia wartość właściwości skonto.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link FakturaV3.Fa.Platnosc.Skonto }
			 *
			 */
			public void setSkonto(FakturaV3.Fa.Platnosc.Skonto value) {
				this.skonto = value;
			}

			/**
			 * Pobiera wartość właściwości linkDoPlatnosci.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getLinkDoPlatnosci() {
				return linkDoPlatnosci;
			}

			/**
			 * Ustawia wartość właściwości linkDoPlatnosci.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setLinkDoPlatnosci(String value) {
				this.linkDoPlatnosci = value;
			}

			/**
			 * Pobiera wartość właściwości ipkSeF.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getIPKSeF() {
				return ipkSeF;
			}

			/**
			 * Ustawia wartość właściwości ipkSeF.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setIPKSeF(String value) {
				this.ipkSeF = value;
			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WarunkiSkonta"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WysokoscSkonta"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "warunkiSkonta", "wysokoscSkonta" })
			public static class Skonto {

				// Required token and the first child of Skonto.
				@XmlElement(name = "WarunkiSkonta", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String warunkiSkonta;

				// Required, and held as a String, so no numeric meaning is checked or formatted
				// here.
				@XmlElement(name = "WysokoscSkonta", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String wysokoscSkonta;

				/**
				 * Pobiera wartość właściwości warunkiSkonta.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getWarunkiSkonta() {
					return warunkiSkonta;
				}

				/**
				 * Ustawia wartość właściwości warunkiSkonta.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setWarunkiSkonta(String value) {
					this.warunkiSkonta = value;
				}

				/**
				 * Pobiera wartość właściwości wysokoscSkonta.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getWysokoscSkonta() {
					return wysokoscSkonta;
				}

				/**
				 * Ustawia wartość właściwości wysokoscSkonta.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setWysokoscSkonta(String value) {
					this.wysokoscSkonta = value;
				}

			}


			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Termin" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TerminOpis" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "termin", "terminOpis" })
			public static class TerminPlatnosci {

				// Optional xs:date; both children of TerminPlatnosci may be null, which writes an
				// empty element.
				@XmlElement(name = "Termin", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "date")
				protected XMLGregorianCalendar termin;

				// Optional; when present, its three children are required.
				@XmlElement(name = "TerminOpis", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis terminOpis;

				/**
				 * Pobiera wartość właściwości termin.
				 *
				 * @return
				 *     possible object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public XMLGregorianCalendar getTermin() {
					return termin;
				}

				/**
				 * Ustawia wartość właściwości termin.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public void setTermin(XMLGregorianCalendar value) {
					this.termin = value;
				}

				/**
				 * Pobiera wartość właściwości terminOpis.
				 *
				 * @return
				 *     possible object is
				 *     {@link FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis }
				 *
				 */
				public FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis getTerminOpis() {
					return terminOpis;
				}

				/**
				 * Ustawia wartość właściwości terminOpis.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis }
				 *
				 */
				public void setTerminOpis(FakturaV3.Fa.Platnosc.TerminPlatnosci.TerminOpis value) {
					this.terminOpis = value;
				}

				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Ilosc"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Jednostka"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZdarzeniePoczatkowe"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = {"ilosc", "jednostka", "zdarzeniePoczatkowe"})
				public static class TerminOpis {

					// Required BigInteger, written as plain digits.
					@XmlElement(name = "Ilosc", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					protected BigInteger ilosc;

					// Required token written after Ilosc.
					@XmlElement(name = "Jednostka", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String jednostka;

					// Required token and last child of TerminOpis.
					@XmlElement(name = "ZdarzeniePoczatkowe", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String zdarzeniePoczatkowe;

					/**
					 * Pobiera wartość właściwości ilosc.
					 *
					 * @return
					 *     possible object is
					 *     {@link BigInteger }
					 *
					 */
					public BigInteger getIlosc() {
						return ilosc;
					}

					/**
					 * Ustawia wartość właściwości ilosc.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link BigInteger }
					 *
					 */
					public void setIlosc(BigInteger value) {
						this.ilosc = value;
					}

					/**
					 * Pobiera wartość właściwości jednostka.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getJednostka() {
						return jednostka;
					}

					/**
					 * Ustawia wartość właściwości jednostka.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setJednostka(String value) {
						this.jednostka = value;
					}

					/**
					 * Pobiera wartość właściwości zdarzeniePoczatkowe.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getZdarzeniePoczatkowe() {
						return zdarzeniePoczatkowe;
					}

					/**
					 * Ustawia wartość właściwości zdarzeniePoczatkowe.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setZdarzeniePoczatkowe(String value) {
						this.zdarzeniePoczatkowe = value;
					}

				}


			}


			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KwotaZaplatyCzesciowej"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataZaplatyCzesciowej"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}FormaPlatnosci" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PlatnoscInna" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OpisPlatnosci" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "kwotaZaplatyCzesciowej", "dataZaplatyCzesciowej", "formaPlatnosci", "platnoscInna", "opisPlatnosci" })
			public static class ZaplataCzesciowa {

				// Required decimal; a null value is omitted without error.
				@XmlElement(name = "KwotaZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				protected BigDecimal kwotaZaplatyCzesciowej;

				// Required xs:date written after the decimal.
				@XmlElement(name = "DataZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlSchemaType(name = "date")
				protected XMLGregorianCalendar dataZaplatyCzesciowej;

				// Optional BigInteger, separate from FormaPlatnosci on Platnosc.
				@XmlElement(name = "FormaPlatnosci", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigInteger formaPlatnosci;

				// Optional Byte; null omits it.
				@XmlElement(name = "PlatnoscInna", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte platnoscInna;

				// Optional token and last child.
				@XmlElement(name = "OpisPlatnosci", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String opisPlatnosci;

				/**
				 * Pobiera wartość właściwości kwotaZaplatyCzesciowej.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getKwotaZaplatyCzesciowej() {
					return kwotaZaplatyCzesciowej;
				}

				/**
				 * Ustawia wartość właściwości kwotaZaplatyCzesciowej.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setKwotaZaplatyCzesciowej(BigDecimal value) {
					this.kwotaZaplatyCzesciowej = value;
				}

				/**
				 * Pobiera wartość właściwości dataZaplatyCzesciowej.
				 *
				 * @return
				 *     possible object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public XMLGregorianCalendar getDataZaplatyCzesciowej() {
					return dataZaplatyCzesciowej;
				}

				/**
				 * Ustawia wartość właściwości dataZaplatyCzesciowej.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public void setDataZaplatyCzesciowej(XMLGregorianCalendar value) {
					this.dataZaplatyCzesciowej = value;
				}

				/**
				 * Pobiera wartość właściwości formaPlatnosci.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigInteger }
				 *
				 */
				public BigInteger getFormaPlatnosci() {
					return formaPlatnosci;
				}

				/**
				 * Ustawia wartość właściwości formaPlatnosci.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigInteger }
				 *
				 */
				public void setFormaPlatnosci(BigInteger value) {
					this.formaPlatnosci = value;
				}

				/**
				 * Pobiera wartość właściwości platnoscInna.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getPlatnoscInna() {
					return platnoscInna;
				}

				/**
				 * Ustawia wartość właściwości platnoscInna.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setPlatnoscInna(Byte value) {
					this.platnoscInna = value;
				}

				/**
				 * Pobiera wartość właściwości opisPlatnosci.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getOpisPlatnosci() {
					return opisPlatnosci;
				}

				/**
				 * Ustawia wartość właściwości opisPlatnosci.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setOpisPlatnosci(String value) {
					this.opisPlatnosci = value;
				}

			}


		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PrefiksPodatnika" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adres"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "prefiksPodatnika", "daneIdentyfikacyjne", "adres" })
		public static class Podmiot1K {

			// Optional, declared as normalizedString, with TKodyKrajowUE as the value type.
			@XmlElement(name = "PrefiksPodatnika", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlSchemaType(name = "normalizedString")
			protected TKodyKrajowUE prefiksPodatnika;

			// Required; uses TPodmiot1, the same type as Podmiot1.
			@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected TPodmiot1 daneIdentyfikacyjne;

			// Required TAdres3, unlike Podmiot1, which also has a correspondence address.
			@XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected TAdres3 adres;

			/**
			 * Pobiera wartość właściwości prefiksPodatnika.
			 *
			 * @return
			 *     possible object is
			 *     {@link TKodyKrajowUE }
			 *
			 */
			public TKodyKrajowUE getPrefiksPodatnika() {
				return prefiksPodatnika;
			}

			/**
			 * Ustawia wartość właściwości prefiksPodatnika.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TKodyKrajowUE }
			 *
			 */
			public void setPrefiksPodatnika(TKodyKrajowUE value) {
				this.prefiksPodatnika = value;
			}

			/**
			 * Pobiera wartość właściwości daneIdentyfikacyjne.
			 *
			 * @return
			 *     possible object is
			 *     {@link TPodmiot1 }
			 *
			 */
			public TPodmiot1 getDaneIdentyfikacyjne() {
				return daneIdentyfikacyjne;
			}

			/**
			 * Ustawia wartość właściwości daneIdentyfikacyjne.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TPodmiot1 }
			 *
			 */
			public void setDaneIdentyfikacyjne(TPodmiot1 value) {
				this.daneIdentyfikacyjne = value;
			}

			/**
			 * Pobiera wartość właściwości adres.
			 *
			 * @return
			 *     possible object is
			 *     {@link TAdres3 }
			 *
			 */
			public TAdres3 getAdres() {
				return adres;
			}

			/**
			 * Ustawia wartość właściwości adres.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TAdres3 }
			 *
			 */
			public void setAdres(TAdres3 value) {
				this.adres = value;
			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adres" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}IDNabywcy" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "daneIdentyfikacyjne", "adres", "idNabywcy" })
		public static class Podmiot2K {

			// Required; uses TPodmiot2.
			@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected TPodmiot2 daneIdentyfikacyjne;

			// Optional TAdres3; null omits Adres.
			@XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected TAdres3 adres;

			// Collapsing adapter without a token schema type; spacing is collapsed on read.
			@XmlElement(name = "IDNabywcy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String idNabywcy;

			/**
			 * Pobiera wartość właściwości daneIdentyfikacyjne.
			 *
			 * @return
			 *     possible object is
			 *     {@link TPodmiot2 }
			 *
			 */
			public TPodmiot2 getDaneIdentyfikacyjne() {
				return daneIdentyfikacyjne;
			}

			/**
			 * Ustawia wartość właściwości daneIdentyfikacyjne.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TPodmiot2 }
			 *
			 */
			public void setDaneIdentyfikacyjne(TPodmiot2 value) {
				this.daneIdentyfikacyjne = value;
			}

			/**
			 * Pobiera wartość właściwości adres.
			 *
			 * @return
			 *     possible object is
			 *     {@link TAdres3 }
			 *
			 */
			public TAdres3 getAdres() {
				return adres;
			}

			/**
			 * Ustawia wartość właściwości adres.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TAdres3 }
			 *
			 */
			public void setAdres(TAdres3 value) {
				this.adres = value;
			}

			/**
			 * Pobiera wartość właściwości idNabywcy.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getIDNabywcy() {
				return idNabywcy;
			}

			/**
			 * Ustawia wartość właściwości idNabywcy.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setIDNabywcy(String value) {
				this.idNabywcy = value;
			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Obciazenia" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}SumaObciazen" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Odliczenia" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}SumaOdliczen" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DoZaplaty" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DoRozliczenia" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "obciazenia", "sumaObciazen", "odliczenia", "sumaOdliczen", "doZaplaty", "doRozliczenia" })
		public static class Rozliczenie {

			// Zero or more Obciazenia entries, each needing Kwota and Powod.
			@XmlElement(name = "Obciazenia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.Rozliczenie.Obciazenia> obciazenia;

			// Not computed from the Obciazenia list; it has to be set separately and can disagree
			// with it.
			@XmlElement(name = "SumaObciazen", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal sumaObciazen;

			// Zero or more Odliczenia entries; this is a separate type from Obciazenia despite the
			// identical shape.
			@XmlElement(name = "Odliczenia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.Rozliczenie.Odliczenia> odliczenia;

			// Not computed from the Odliczenia list; it must be set explicitly.
			@XmlElement(name = "SumaOdliczen", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal sumaOdliczen;

			// Optional decimal; nothing here derives it from the sums.
			@XmlElement(name = "DoZaplaty", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal doZaplaty;

			// Optional decimal and last child of Rozliczenie.
			@XmlElement(name = "DoRozliczenia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal doRozliczenia;

			/**
			 * Gets the value of the obciazenia property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.Rozliczenie.Obciazenia> getObciazenia() {
				// Never null; entries are written in insertion order.
				if (obciazenia == null) {
					obciazenia = new ArrayList<FakturaV3.Fa.Rozliczenie.Obciazenia>();
				}
				return this.obciazenia;
			}

			/**
			 * Pobiera wartość właściwości sumaObciazen.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getSumaObciazen() {
				return sumaObciazen;
			}

			/**
			 * Ustawia wartość właściwości sumaObciazen.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setSumaObciazen(BigDecimal value) {
				this.sumaObciazen = value;
			}

			/**
			 * Gets the value of the odliczenia property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.Rozliczenie.Odliczenia> getOdliczenia() {
				// Live list of Odliczenia; an empty list writes nothing.
				if (odliczenia == null) {
					odliczenia = new ArrayList<FakturaV3.Fa.Rozliczenie.Odliczenia>();
				}
				return this.odliczenia;
			}

			/**
			 * Pobiera wartość właściwości sumaOdliczen.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getSumaOdliczen() {
				return sumaOdliczen;
			}

			/**
			 * Ustawia wartość właściwości sumaOdliczen.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setSumaOdliczen(BigDecimal value) {
				this.sumaOdliczen = value;
			}

			/**
			 * Pobiera wartość właściwości doZaplaty.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getDoZaplaty() {
				return doZaplaty;
			}

			/**
			 * Ustawia wartość właściwości doZaplaty.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setDoZaplaty(BigDecimal value) {
				this.doZaplaty = value;
			}

			/**
			 * Pobiera wartość właściwości doRozliczenia.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getDoRozliczenia() {
				return doRozliczenia;
			}

			/**
			 * Ustawia wartość właściwości doRozliczenia.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setDoRozliczenia(BigDecimal value) {
				this.doRozliczenia = value;
			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Kwota"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Powod"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "kwota", "powod" })
			public static class Obciazenia {

				// Required decimal, written in plain notation with its own scale.
				@XmlElement(name = "Kwota", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				protected BigDecimal kwota;

				// Required token. Obciazenia and Odliczenia cannot be swapped, since they are
				// different classes.
				@XmlElement(name = "Powod", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String powod;

				/**
				 * Pobiera wartość właściwości kwota.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getKwota() {
					return kwota;
				}

				/**
				 * Ustawia wartość właściwości kwota.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setKwota(BigDecimal value) {
					this.kwota = value;
				}

				/**
				 * Pobiera wartość właściwości powod.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getPowod() {
					return powod;
				}

				/**
				 * Ustawia wartość właściwości powod.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setPowod(String value) {
					this.powod = value;
				}

			}


			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Kwota"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Powod"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "kwota", "powod" })
			public static class Odliczenia {

				// Required decimal; same layout as Obciazenia, but a different Java type.
				@XmlElement(name = "Kwota", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				protected BigDecimal kwota;

				// Required token and last child.
				@XmlElement(name = "Powod", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String powod;

				/**
				 * Pobiera wartość właściwości kwota.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getKwota() {
					return kwota;
				}

				/**
				 * Ustawia wartość właściwości kwota.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setKwota(BigDecimal value) {
					this.kwota = value;
				}

				/**
				 * Pobiera wartość właściwości powod.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getPowod() {
					return powod;
				}

				/**
				 * Ustawia wartość właściwości powod.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setPowod(String value) {
					this.powod = value;
				}

			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Umowy" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Zamowienia" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrPartiiTowaru" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WarunkiDostawy" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KursUmowny" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WalutaUmowna" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Transport" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PodmiotPosredniczacy" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "umowy", "zamowienia", "nrPartiiTowaru", "warunkiDostawy", "kursUmowny", "walutaUmowna", "transport", "podmiotPosredniczacy" })
		public static class WarunkiTransakcji {

			// Zero or more Umowy entries, each with optional children only.
			@XmlElement(name = "Umowy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.WarunkiTransakcji.Umowy> umowy;

			// Zero or more Zamowienia entries. This is a different type from Fa.Zamowienie, which
			// sits directly under Fa.
			@XmlElement(name = "Zamowienia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.WarunkiTransakcji.Zamowienia> zamowienia;

			// A list of tokens. The adapter is applied per item, so every entry is collapsed when
			// read.
			@XmlElement(name = "NrPartiiTowaru", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected List<String> nrPartiiTowaru;

			// Optional token written after the NrPartiiTowaru entries.
			@XmlElement(name = "WarunkiDostawy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String warunkiDostawy;

			// Optional decimal; null omits KursUmowny.
			@XmlElement(name = "KursUmowny", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal kursUmowny;

			// Optional, declared as normalizedString, with the same TKodWaluty type as KodWaluty
			// on Fa.
			@XmlElement(name = "WalutaUmowna", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlSchemaType(name = "normalizedString")
			protected TKodWaluty walutaUmowna;

			// Zero or more Transport entries.
			@XmlElement(name = "Transport", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Fa.WarunkiTransakcji.Transport> transport;

			// Optional Byte and last child of WarunkiTransakcji.
			@XmlElement(name = "PodmiotPosredniczacy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected Byte podmiotPosredniczacy;

			/**
			 * Gets the value of the umowy property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.WarunkiTransakcji.Umowy> getUmowy() {
				// Never null; entries are marshalled in list order.
				if (umowy == null) {
					umowy = new ArrayList<FakturaV3.Fa.WarunkiTransakcji.Umowy>();
				}
				return this.umowy;
			}

			/**
			 * Gets the value of the zamowienia property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.WarunkiTransakcji.Zamowienia> getZamowienia() {
				// Live list of Zamowienia; clearing it drops every entry from the output.
				if (zamowienia == null) {
					zamowienia = new ArrayList<FakturaV3.Fa.WarunkiTransakcji.Zamowienia>();
				}
				return this.zamowienia;
			}

			/**
			 * Gets the value of the nrPartiiTowaru property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<String> getNrPartiiTowaru() {
				// Never null. Strings added here are written as given and collapsed when read
				// back.
				if (nrPartiiTowaru == null) {
					nrPartiiTowaru = new ArrayList<String>();
				}
				return this.nrPartiiTowaru;
			}

			/**
			 * Pobiera wartość właściwości warunkiDostawy.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getWarunkiDostawy() {
				return warunkiDostawy;
			}

			/**
			 * Ustawia wartość właściwości warunkiDostawy.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setWarunkiDostawy(String value) {
				this.warunkiDostawy = value;
			}

			/**
			 * Pobiera wartość właściwości kursUmowny.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getKursUmowny() {
				return kursUmowny;
			}

			/**
			 * Ustawia wartość właściwości kursUmowny.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setKursUmowny(BigDecimal value) {
				this.kursUmowny = value;
			}

			/**
			 * Pobiera wartość właściwości walutaUmowna.
			 *
			 * @return
			 *     possible object is
			 *     {@link TKodWaluty }
			 *
			 */
			public TKodWaluty getWalutaUmowna() {
				return walutaUmowna;
			}

			/**
			 * Ustawia wartość właściwości walutaUmowna.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link TKodWaluty }
			 *
			 */
			public void setWalutaUmowna(TKodWaluty value) {
				this.walutaUmowna = value;
			}

			/**
			 * Gets the value of the transport property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.WarunkiTransakcji.Transport> getTransport() {
				// Live list of Transport entries, written in insertion order.
				if (transport == null) {
					transport = new ArrayList<FakturaV3.Fa.WarunkiTransakcji.Transport>();
				}
				return this.transport;
			}

			/**
			 * Pobiera wartość właściwości podmiotPosredniczacy.
			 *
			 * @return
			 *     possible object is
			 *     {@link Byte }
			 *
			 */
			public Byte getPodmiotPosredniczacy() {
				return podmiotPosredniczacy;
			}

			/**
			 * Ustawia wartość właściwości podmiotPosredniczacy.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Byte }
			 *
			 */
			public void setPodmiotPosredniczacy(Byte value) {
				this.podmiotPosredniczacy = value;
			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}RodzajTransportu" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TransportInny" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OpisInnegoTransportu" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Przewoznik" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrZleceniaTransportu" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OpisLadunku" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}LadunekInny" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OpisInnegoLadunku" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}JednostkaOpakowania" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataGodzRozpTransportu" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataGodzZakTransportu" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WysylkaZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WysylkaPrzez" maxOccurs="unbounded" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WysylkaDo" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "rodzajTransportu", "transportInny", "opisInnegoTransportu", "przewoznik", "nrZleceniaTransportu", "opisLadunku", "ladunekInny", "opisInnegoLadunku", "jednostkaOpakowania", "dataGodzRozpTransportu", "dataGodzZakTransportu", "wysylkaZ", "wysylkaPrzez", "wysylkaDo" })
			public static class Transport {

				// Optional BigInteger, written as plain digits.
				@XmlElement(name = "RodzajTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigInteger rodzajTransportu;

				// Optional Byte; null omits TransportInny.
				@XmlElement(name = "TransportInny", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte transportInny;

				// Optional token written after TransportInny.
				@XmlElement(name = "OpisInnegoTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String opisInnegoTransportu;

				// Optional; when present, both of its children are required.
				@XmlElement(name = "Przewoznik", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik przewoznik;

				// Optional token; collapsed when read back.
				@XmlElement(name = "NrZleceniaTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String nrZleceniaTransportu;

				// Optional BigInteger, not a String, despite the Opis in its name.
				@XmlElement(name = "OpisLadunku", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigInteger opisLadunku;

				// Optional Byte; null omits LadunekInny.
				@XmlElement(name = "LadunekInny", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte ladunekInny;

				// Optional token written after LadunekInny.
				@XmlElement(name = "OpisInnegoLadunku", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String opisInnegoLadunku;

				// Optional token; spacing is kept on output.
				@XmlElement(name = "JednostkaOpakowania", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String jednostkaOpakowania;

				// Declared xs:dateTime, unlike the date-only fields, so the time of day and
				// timezone of the calendar are part of the value.
				@XmlElement(name = "DataGodzRozpTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "dateTime")
				protected XMLGregorianCalendar dataGodzRozpTransportu;

				// Declared xs:dateTime, written after DataGodzRozpTransportu.
				@XmlElement(name = "DataGodzZakTransportu", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "dateTime")
				protected XMLGregorianCalendar dataGodzZakTransportu;

				// Optional TAdres3; null omits WysylkaZ.
				@XmlElement(name = "WysylkaZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected TAdres3 wysylkaZ;

				// Zero or more TAdres3 entries, written between WysylkaZ and WysylkaDo.
				@XmlElement(name = "WysylkaPrzez", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected List<TAdres3> wysylkaPrzez;

				// Optional TAdres3 and last child of Transport.
				@XmlElement(name = "WysylkaDo", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected TAdres3 wysylkaDo;

				/**
				 * Pobiera wartość właściwości rodzajTransportu.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigInteger }
				 *
				 */
				public BigInteger getRodzajTransportu() {
					return rodzajTransportu;
				}

				/**
				 * Ustawia wartość właściwości rodzajTransportu.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigInteger }
				 *
				 */
				public void setRodzajTransportu(BigInteger value) {
					this.rodzajTransportu = value;
				}

				/**
				 * Pobiera wartość właściwości transportInny.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getTransportInny() {
					return transportInny;
				}

				/**
				 * Ustawia wartość właściwości transportInny.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setTransportInny(Byte value) {
					this.transportInny = value;
				}

				/**
				 * Pobiera wartość właściwości opisInnegoTransportu.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getOpisInnegoTransportu() {
					return opisInnegoTransportu;
				}

				/**
				 * Ustawia wartość właściwości opisInnegoTransportu.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setOpisInnegoTransportu(String value) {
					this.opisInnegoTransportu = value;
				}

				/**
				 * Pobiera wartość właściwości przewoznik.
				 *
				 * @return
				 *     possible object is
				 *     {@link FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik }
				 *

				 */
				public FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik getPrzewoznik() {
					return przewoznik;
				}

				/**
				 * Ustawia wartość właściwości przewoznik.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik }
				 *
				 */
				public void setPrzewoznik(FakturaV3.Fa.WarunkiTransakcji.Transport.Przewoznik value) {
					this.przewoznik = value;
				}

				/**
				 * Pobiera wartość właściwości nrZleceniaTransportu.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getNrZleceniaTransportu() {
					return nrZleceniaTransportu;
				}

				/**
				 * Ustawia wartość właściwości nrZleceniaTransportu.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setNrZleceniaTransportu(String value) {
					this.nrZleceniaTransportu = value;
				}

				/**
				 * Pobiera wartość właściwości opisLadunku.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigInteger }
				 *
				 */
				public BigInteger getOpisLadunku() {
					return opisLadunku;
				}

				/**
				 * Ustawia wartość właściwości opisLadunku.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigInteger }
				 *
				 */
				public void setOpisLadunku(BigInteger value) {
					this.opisLadunku = value;
				}

				/**
				 * Pobiera wartość właściwości ladunekInny.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getLadunekInny() {
					return ladunekInny;
				}

				/**
				 * Ustawia wartość właściwości ladunekInny.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setLadunekInny(Byte value) {
					this.ladunekInny = value;
				}

				/**
				 * Pobiera wartość właściwości opisInnegoLadunku.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getOpisInnegoLadunku() {
					return opisInnegoLadunku;
				}

				/**
				 * Ustawia wartość właściwości opisInnegoLadunku.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setOpisInnegoLadunku(String value) {
					this.opisInnegoLadunku = value;
				}

				/**
				 * Pobiera wartość właściwości jednostkaOpakowania.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getJednostkaOpakowania() {
					return jednostkaOpakowania;
				}

				/**
				 * Ustawia wartość właściwości jednostkaOpakowania.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setJednostkaOpakowania(String value) {
					this.jednostkaOpakowania = value;
				}

				/**
				 * Pobiera wartość właściwości dataGodzRozpTransportu.
				 *
				 * @return
				 *     possible object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public XMLGregorianCalendar getDataGodzRozpTransportu() {
					return dataGodzRozpTransportu;
				}

				/**
				 * Ustawia wartość właściwości dataGodzRozpTransportu.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public void setDataGodzRozpTransportu(XMLGregorianCalendar value) {
					this.dataGodzRozpTransportu = value;
				}

				/**
				 * Pobiera wartość właściwości dataGodzZakTransportu.
				 *
				 * @return
				 *     possible object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public XMLGregorianCalendar getDataGodzZakTransportu() {
					return dataGodzZakTransportu;
				}

				/**
				 * Ustawia wartość właściwości dataGodzZakTransportu.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public void setDataGodzZakTransportu(XMLGregorianCalendar value) {
					this.dataGodzZakTransportu = value;
				}

				/**
				 * Pobiera wartość właściwości wysylkaZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link TAdres3 }
				 *
				 */
				public TAdres3 getWysylkaZ() {
					return wysylkaZ;
				}

				/**
				 * Ustawia wartość właściwości wysylkaZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link TAdres3 }
				 *

				 */
				public void setWysylkaZ(TAdres3 value) {
					this.wysylkaZ = value;
				}

				/**
				 * Gets the value of the wysylkaPrzez property.
				 *
				 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
				public List<TAdres3> getWysylkaPrzez() {
					// Never null; addresses are written in list order.
					if (wysylkaPrzez == null) {
						wysylkaPrzez = new ArrayList<TAdres3>();
					}
					return this.wysylkaPrzez;
				}

				/**
				 * Pobiera wartość właściwości wysylkaDo.
				 *
				 * @return
				 *     possible object is
				 *     {@link TAdres3 }
				 *
				 */
				public TAdres3 getWysylkaDo() {
					return wysylkaDo;
				}

				/**
				 * Ustawia wartość właściwości wysylkaDo.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link TAdres3 }
				 *
				 */
				public void setWysylkaDo(TAdres3 value) {
					this.wysylkaDo = value;
				}

				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}AdresPrzewoznika"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "daneIdentyfikacyjne", "adresPrzewoznika" })
				public static class Przewoznik {

					// Required; uses TPodmiot2.
					@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					protected TPodmiot2 daneIdentyfikacyjne;

					// Required TAdres3 and the last child of Przewoznik.
					@XmlElement(name = "AdresPrzewoznika", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					protected TAdres3 adresPrzewoznika;

					/**
					 * Pobiera wartość właściwości daneIdentyfikacyjne.
					 *
					 * @return
					 *     possible object is
					 *     {@link TPodmiot2 }
					 *
					 */
					public TPodmiot2 getDaneIdentyfikacyjne() {
						return daneIdentyfikacyjne;
					}

					/**
					 * Ustawia wartość właściwości daneIdentyfikacyjne.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link TPodmiot2 }
					 *
					 */
					public void setDaneIdentyfikacyjne(TPodmiot2 value) {
						this.daneIdentyfikacyjne = value;
					}

					/**
					 * Pobiera wartość właściwości adresPrzewoznika.
					 *
					 * @return
					 *     possible object is
					 *     {@link TAdres3 }
					 *

					 */
					public TAdres3 getAdresPrzewoznika() {
						return adresPrzewoznika;
					}

					/**
					 * Ustawia wartość właściwości adresPrzewoznika.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link TAdres3 }
					 *
					 */
					public void setAdresPrzewoznika(TAdres3 value) {
						this.adresPrzewoznika = value;
					}

				}

			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataUmowy" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrUmowy" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "dataUmowy", "nrUmowy" })
			public static class Umowy {

				// Optional xs:date. With both children null, an Umowy entry writes as an empty
				// element.
				@XmlElement(name = "DataUmowy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "date")
				protected XMLGregorianCalendar dataUmowy;

				// Optional token written after DataUmowy.
				@XmlElement(name = "NrUmowy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String nrUmowy;

				/**
				 * Pobiera wartość właściwości dataUmowy.
				 *
				 * @return
				 *     possible object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public XMLGregorianCalendar getDataUmowy() {
					return dataUmowy;
				}

				/**
				 * Ustawia wartość właściwości dataUmowy.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public void setDataUmowy(XMLGregorianCalendar value) {
					this.dataUmowy = value;
				}

				/**
				 * Pobiera wartość właściwości nrUmowy.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getNrUmowy() {
					return nrUmowy;
				}

				/**
				 * Ustawia wartość właściwości nrUmowy.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setNrUmowy(String value) {
					this.nrUmowy = value;
				}

			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DataZamowienia" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrZamowienia" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "dataZamowienia", "nrZamowienia" })
			public static class Zamowienia {

				// Optional xs:date for each Zamowienia entry.
				@XmlElement(name = "DataZamowienia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "date")
				protected XMLGregorianCalendar dataZamowienia;

				// Optional token and last child.
				@XmlElement(name = "NrZamowienia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String nrZamowienia;

				/**
				 * Pobiera wartość właściwości dataZamowienia.
				 *
				 * @return
				 *     possible object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public XMLGregorianCalendar getDataZamowienia() {
					return dataZamowienia;
				}

				/**
				 * Ustawia wartość właściwości dataZamowienia.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link XMLGregorianCalendar }
				 *
				 */
				public void setDataZamowienia(XMLGregorianCalendar value) {
					this.dataZamowienia = value;
				}

				/**
				 * Pobiera wartość właściwości nrZamowienia.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getNrZamowienia() {
					return nrZamowienia;
				}

				/**
				 * Ustawia wartość właściwości nrZamowienia.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setNrZamowienia(String value) {
					this.nrZamowienia = value;
				}

			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_6Z"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_15Z"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KursWalutyZW" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "p6Z", "p15Z", "kursWalutyZW" })
		public static class ZaliczkaCzesciowa {

			// Required xs:date; a null value is omitted without error.
			@XmlElement(name = "P_6Z", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar p6Z;

			// Required decimal, written in plain notation with its scale.
			@XmlElement(name = "P_15Z", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected BigDecimal p15Z;

			// Optional decimal and last child.
			@XmlElement(name = "KursWalutyZW", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected BigDecimal kursWalutyZW;

			/**
			 * Pobiera wartość właściwości p6Z.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getP6Z() {
				return p6Z;
			}

			/**
			 * Ustawia wartość właściwości p6Z.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setP6Z(XMLGregorianCalendar value) {
				this.p6Z = value;
			}

			/**
			 * Pobiera wartość właściwości p15Z.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getP15Z() {
				return p15Z;
			}

			/**
			 * Ustawia wartość właściwości p15Z.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setP15Z(BigDecimal value) {
				this.p15Z = value;
			}

			/**
			 * Pobiera wartość właściwości kursWalutyZW.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getKursWalutyZW() {
				return kursWalutyZW;
			}

			/**
			 * Ustawia wartość właściwości kursWalutyZW.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setKursWalutyZW(BigDecimal value) {
				this.kursWalutyZW = value;
			}

		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WartoscZamowienia"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZamowienieWiersz" maxOccurs="unbounded"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "wartoscZamowienia", "zamowienieWiersz" })
		public static class Zamowienie {

			// Required decimal. Nothing here computes it from the ZamowienieWiersz entries, so the
			// two can disagree.
			@XmlElement(name = "WartoscZamowienia", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected BigDecimal wartoscZamowienia;

			// ZamowienieWiersz must occur at least once. With an empty list the Zamowienie element
			// carries only WartoscZamowienia, and nothing in this class reports that.
			@XmlElement(name = "ZamowienieWiersz", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected List<FakturaV3.Fa.Zamowienie.ZamowienieWiersz> zamowienieWiersz;

			/**
			 * Pobiera wartość właściwości wartoscZamowienia.
			 *
			 * @return
			 *     possible object is
			 *     {@link BigDecimal }
			 *
			 */
			public BigDecimal getWartoscZamowienia() {
				return wartoscZamowienia;
			}

			/**
			 * Ustawia wartość właściwości wartoscZamowienia.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link BigDecimal }
			 *
			 */
			public void setWartoscZamowienia(BigDecimal value) {
				this.wartoscZamowienia = value;
			}

			/**
			 * Gets the value of the zamowienieWiersz property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Fa.Zamowienie.ZamowienieWiersz> getZamowienieWiersz() {
				// Never null; entries are written in list order.
				if (zamowienieWiersz == null) {
					zamowienieWiersz = new ArrayList<FakturaV3.Fa.Zamowienie.ZamowienieWiersz>();
				}
				return this.zamowienieWiersz;
			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrWierszaZam"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}UU_IDZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_7Z" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}IndeksZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}GTINZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PKWiUZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}CNZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PKOBZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_8AZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_8BZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_9AZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_11NettoZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_11VatZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_12Z" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_12Z_XII" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}P_12Z_Zal_15" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}GTUZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ProceduraZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KwotaAkcyzyZ" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}StanPrzedZ" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "nrWierszaZam", "uuidz", "p7Z", "indeksZ", "gtinz", "pkWiUZ", "cnz", "pkobz", "p8AZ", "p8BZ", "p9AZ", "p11NettoZ", "p11VatZ", "p12Z", "p12ZXII", "p12ZZal15", "gtuz", "proceduraZ", "kwotaAkcyzyZ", "stanPrzedZ" })
			public static class ZamowienieWiersz {

				// Required and declared nonNegativeInteger. The caller must keep it at 0 or above,
				// since BigInteger allows negatives.
				@XmlElement(name = "NrWierszaZam", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlSchemaType(name = "nonNegativeInteger")
				protected BigInteger nrWierszaZam;

				// UU_IDZ maps to the field uuidz and the methods getUUIDZ and setUUIDZ; propOrder
				// lists the field name.
				@XmlElement(name = "UU_IDZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String uuidz;

				// Optional token; collapsed when read back.
				@XmlElement(name = "P_7Z", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String p7Z;

				// Optional token written after P_7Z.
				@XmlElement(name = "IndeksZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String indeksZ;

				// Optional token stored as a String, so leading zeros are kept.
				@XmlElement(name = "GTINZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String gtinz;

				// Optional token in the field pkWiUZ.
				@XmlElement(name = "PKWiUZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String pkWiUZ;

				// Optional token in the field cnz.
				@XmlElement(name = "CNZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String cnz;

				// Optional token in the field pkobz.
				@XmlElement(name = "PKOBZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String pkobz;

				// Optional token, a String rather than a number.
				@XmlElement(name = "P_8AZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String p8AZ;

				// Optional decimal; null omits P_8BZ.
				@XmlElement(name = "P_8BZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigDecimal p8BZ;

				// Optional decimal written after P_8BZ.
				@XmlElement(name = "P_9AZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigDecimal p9AZ;

				// Optional decimal; not derived from any other field here.
				@XmlElement(name = "P_11NettoZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigDecimal p11NettoZ;

				// Optional decimal; it must be set explicitly.
				@XmlElement(name = "P_11VatZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigDecimal p11VatZ;

				// Held as a String token, not a number.
				@XmlElement(name = "P_12Z", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String p12Z;

				// Optional decimal; null omits P_12Z_XII.
				@XmlElement(name = "P_12Z_XII", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigDecimal p12ZXII;

				// Optional Byte; null omits P_12Z_Zal_15.
				@XmlElement(name = "P_12Z_Zal_15", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte p12ZZal15;

				// Optional, declared as token, using the same TGTU type as FaWiersz.
				@XmlElement(name = "GTUZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "token")
				protected TGTU gtuz;

				// Optional, using TOznaczenieProceduryZ, a different type from the
				// TOznaczenieProcedury used in FaWiersz.
				@XmlElement(name = "ProceduraZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlSchemaType(name = "token")
				protected TOznaczenieProceduryZ proceduraZ;

				// Optional decimal written after ProceduraZ.
				@XmlElement(name = "KwotaAkcyzyZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected BigDecimal kwotaAkcyzyZ;

				// Optional Byte and last child of ZamowienieWiersz.
				@XmlElement(name = "StanPrzedZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected Byte stanPrzedZ;

				/**
				 * Pobiera wartość właściwości nrWierszaZam.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigInteger }
				 *
				 */
				public BigInteger getNrWierszaZam() {
					return nrWierszaZam;
				}

				/**
				 * Ustawia wartość właściwości nrWierszaZam.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigInteger }
				 *
				 */
				public void setNrWierszaZam(BigInteger value) {
					this.nrWierszaZam = value;
				}

				/**
				 * Pobiera wartość właściwości uuidz.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getUUIDZ() {
					return uuidz;
				}

				/**
				 * Ustawia wartość właściwości uuidz.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setUUIDZ(String value) {
					this.uuidz = value;
				}

				/**
				 * Pobiera wartość właściwości p7Z.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getP7Z() {
					return p7Z;
				}

				/**
				 * Ustawia wartość właściwości p7Z.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setP7Z(String value) {
					this.p7Z = value;
				}

				/**
				 * Pobiera wartość właściwości indeksZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getIndeksZ() {
					return indeksZ;
				}

				/**
				 * Ustawia wartość właściwości indeksZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setIndeksZ(String value) {
					this.indeksZ = value;
				}

				/**
				 * Pobiera wartość właściwości gtinz.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getGTINZ() {
					return gtinz;
				}

				/**
				 * Ustawia wartość właściwości gtinz.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setGTINZ(String value) {
					this.gtinz = value;
				}

				/**
				 * Pobiera wartość właściwości pkWiUZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getPKWiUZ() {
					return pkWiUZ;
				}

				/**
				 * Ustawia wartość właściwości pkWiUZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setPKWiUZ(String value) {
					this.pkWiUZ = value;
				}

				/**
				 * Pobiera wartość właściwości cnz.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getCNZ() {
					return cnz;
				}

				/**
				 * Ustawia wartość właściwości cnz.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setCNZ(String value) {
					this.cnz = value;
				}

				/**
				 * Pobiera wartość właściwości pkobz.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getPKOBZ() {
					return pkobz;
				}

				/**
				 * Ustawia wartość właściwości pkobz.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setPKOBZ(String value) {
					this.pkobz = value;
				}

				/**
				 * Pobiera wartość właściwości p8AZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getP8AZ() {
					return p8AZ;
				}

				/**
				 * Ustawia wartość właściwości p8AZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setP8AZ(String value) {
					this.p8AZ = value;
				}

				/**
				 * Pobiera wartość właściwości p8BZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getP8BZ() {
					return p8BZ;
				}

				/**
				 * Ustawia wartość właściwości p8BZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setP8BZ(BigDecimal value) {
					this.p8BZ = value;
				}

				/**
				 * Pobiera wartość właściwości p9AZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getP9AZ() {
					return p9AZ;
				}

				/**
				 * Ustawia wartość właściwości p9AZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setP9AZ(BigDecimal value) {
					this.p9AZ = value;
				}

				/**
				 * Pobiera wartość właściwości p11NettoZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getP11NettoZ() {
					return p11NettoZ;
				}

				/**
				 * Ustawia wartość właściwości p11NettoZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setP11NettoZ(BigDecimal value) {
					this.p11NettoZ = value;
				}

				/**
				 * Pobiera wartość właściwości p11VatZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getP11VatZ() {
					return p11VatZ;
				}

				/**
				 * Ustawia wartość właściwości p11VatZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setP11VatZ(BigDecimal value) {
					this.p11VatZ = value;
				}

				/**
				 * Pobiera wartość właściwości p12Z.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getP12Z() {
					return p12Z;
				}

				/**
				 * Ustawia wartość właściwości p12Z.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setP12Z(String value) {
					this.p12Z = value;
				}

				/**
				 * Pobiera wartość właściwości p12ZXII.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getP12ZXII() {
					return p12ZXII;
				}

				/**
				 * Ustawia wartość właściwości p12ZXII.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setP12ZXII(BigDecimal value) {
					this.p12ZXII = value;
				}

				/**
				 * Pobiera wartość właściwości p12ZZal15.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getP12ZZal15() {
					return p12ZZal15;
				}

				/**
				 * Ustawia wartość właściwości p12ZZal15.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setP12ZZal15(Byte value) {
					this.p12ZZal15 = value;
				}

				/**
				 * Pobiera wartość właściwości gtuz.
				 *
				 * @return
				 *     possible object is
				 *     {@link TGTU }
				 *
				 */
				public TGTU getGTUZ() {
					return gtuz;
				}

				/**
				 * Ustawia wartość właściwości gtuz.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link TGTU }
				 *
				 */
				public void setGTUZ(TGTU value) {
					this.gtuz = value;
				}

				/**
				 * Pobiera wartość właściwości proceduraZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link TOznaczenieProceduryZ }
				 *
				 */
				public TOznaczenieProceduryZ getProceduraZ() {
					return proceduraZ;
				}

				/**
				 * Ustawia wartość właściwości proceduraZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link TOznaczenieProceduryZ }
				 *

				 */
				public void setProceduraZ(TOznaczenieProceduryZ value) {
					this.proceduraZ = value;
				}

				/**
				 * Pobiera wartość właściwości kwotaAkcyzyZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link BigDecimal }
				 *
				 */
				public BigDecimal getKwotaAkcyzyZ() {
					return kwotaAkcyzyZ;
				}

				/**
				 * Ustawia wartość właściwości kwotaAkcyzyZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link BigDecimal }
				 *
				 */
				public void setKwotaAkcyzyZ(BigDecimal value) {
					this.kwotaAkcyzyZ = value;
				}

				/**
				 * Pobiera wartość właściwości stanPrzedZ.
				 *
				 * @return
				 *     possible object is
				 *     {@link Byte }
				 *
				 */
				public Byte getStanPrzedZ() {
					return stanPrzedZ;
				}

				/**
				 * Ustawia wartość właściwości stanPrzedZ.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link Byte }
				 *
				 */
				public void setStanPrzedZ(Byte value) {
					this.stanPrzedZ = value;
				}

			}

		}

	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PrefiksPodatnika" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrEORI" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adres"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}AdresKoresp" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneKontaktowe" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}StatusInfoPodatnika" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "prefiksPodatnika", "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "daneKontaktowe", "statusInfoPodatnika" })
	public static class Podmiot1 {

		// Optional, declared as normalizedString; comes first in Podmiot1.
		@XmlElement(name = "PrefiksPodatnika", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlSchemaType(name = "normalizedString")
		protected TKodyKrajowUE prefiksPodatnika;

		// Optional token written after PrefiksPodatnika.
		@XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrEORI;

		// Required; uses TPodmiot1.
		@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected TPodmiot1 daneIdentyfikacyjne;

		// Required TAdres3, unlike Podmiot2, where Adres is optional.
		@XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected TAdres3 adres;

		// Unlike every other address field in this file, this one is typed as the nested
		// AdresKoresp, a subclass of TAdres3 that adds no members. A plain TAdres3 cannot be
		// passed to setAdresKoresp here, while Podmiot2, Podmiot3 and PodmiotUpowazniony take a
		// plain TAdres3 for the same element name.
		@XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected FakturaV3.Podmiot1.AdresKoresp adresKoresp;

		// Zero or more DaneKontaktowe entries, using the class nested in Podmiot1.
		@XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Podmiot1.DaneKontaktowe> daneKontaktowe;

		// Optional BigInteger and last child of Podmiot1.
		@XmlElement(name = "StatusInfoPodatnika", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigInteger statusInfoPodatnika;

		/**
		 * Pobiera wartość właściwości prefiksPodatnika.
		 *
		 * @return
		 *     possible object is
		 *     {@link TKodyKrajowUE }
		 *
		 */
		public TKodyKrajowUE getPrefiksPodatnika() {
			return prefiksPodatnika;
		}

		/**
		 * Ustawia wartość właściwości prefiksPodatnika.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TKodyKrajowUE }
		 *
		 */
		public void setPrefiksPodatnika(TKodyKrajowUE value) {
			this.prefiksPodatnika = value;
		}

		/**
		 * Pobiera wartość właściwości nrEORI.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getNrEORI() {
			return nrEORI;
		}

		/**
		 * Ustawia wartość właściwości nrEORI.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrEORI(String value) {
			this.nrEORI = value;
		}

		/**
		 * Pobiera wartość właściwości daneIdentyfikacyjne.
		 *
		 * @return
		 *     possible object is
		 *     {@link TPodmiot1 }
		 *
		 */
		public TPodmiot1 getDaneIdentyfikacyjne() {
			return daneIdentyfikacyjne;
		}

		/**
		 * Ustawia wartość właściwości daneIdentyfikacyjne.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TPodmiot1 }
		 *
		 */
		public void setDaneIdentyfikacyjne(TPodmiot1 value) {
			this.daneIdentyfikacyjne = value;
		}

		/**
		 * Pobiera wartość właściwości adres.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *
		 */
		public TAdres3 getAdres() {
			return adres;
		}

		/**
		 * Ustawia wartość właściwości adres.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *
		 */
		public void setAdres(TAdres3 value) {
			this.adres = value;
		}

		/**
		 * Pobiera wartość właściwości adresKoresp.
		 *
		 * @return
		 *     possible object is
		 *     {@link FakturaV3.Podmiot1.AdresKoresp }
		 *
		 */
		public FakturaV3.Podmiot1.AdresKoresp getAdresKoresp() {
			return adresKoresp;
		}

		/**
		 * Ustawia wartość właściwości adresKoresp.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link FakturaV3.Podmiot1.AdresKoresp }
		 *
		 */
		public void setAdresKoresp(FakturaV3.Podmiot1.AdresKoresp value) {
			this.adresKoresp = value;
		}

		/**
		 * Gets the value of the daneKontaktowe property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Podmiot1.DaneKontaktowe> getDaneKontaktowe() {
			// Never null. The list holds Podmiot1.DaneKontaktowe, which is not interchangeable
			// with the Podmiot2 or Podmiot3 classes of the same name.
			if (daneKontaktowe == null) {
				daneKontaktowe = new ArrayList<FakturaV3.Podmiot1.DaneKontaktowe>();
			}
			return this.daneKontaktowe;
		}

		/**
		 * Pobiera wartość właściwości statusInfoPodatnika.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigInteger }
		 *
		 */
		public BigInteger getStatusInfoPodatnika() {
			return statusInfoPodatnika;
		}

		/**
		 * Ustawia wartość właściwości statusInfoPodatnika.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigInteger }
		 *
		 */
		public void setStatusInfoPodatnika(BigInteger value) {
			this.statusInfoPodatnika = value;
		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;extension base="{http://crd.gov.pl/wzor/2025/06/25/13775/}TAdres3">
		 *     &lt;/extension>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class AdresKoresp extends TAdres3 {
		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Email" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Telefon" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "email", "telefon" })
		public static class DaneKontaktowe {

			// Optional token; an empty string writes an empty element, while null omits it.
			@XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String email;

			// Optional token and last child.
			@XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String telefon;

			/**
			 * Pobiera wartość właściwości email.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getEmail() {
				return email;
			}

			/**
			 * Ustawia wartość właściwości email.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setEmail(String value) {
				this.email = value;
			}

			/**
			 * Pobiera wartość właściwości telefon.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getTelefon() {
				return telefon;
			}

			/**
			 * Ustawia wartość właściwości telefon.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setTelefon(String value) {
				this.telefon = value;
			}

		}

	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrEORI" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adres" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}AdresKoresp" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneKontaktowe" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKlienta" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}IDNabywcy" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}JST"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}GV"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "daneKontaktowe", "nrKlienta", "idNabywcy", "jst", "gv" })
	public static class Podmiot2 {

		// Optional token and the first child of Podmiot2.
		@XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrEORI;

		// Required; uses TPodmiot2.
		@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected TPodmiot2 daneIdentyfikacyjne;

		// Optional TAdres3; null omits Adres.
		@XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected TAdres3 adres;

		// Plain TAdres3 here, unlike the AdresKoresp subclass used by Podmiot1.
		@XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected TAdres3 adresKoresp;

		// Zero or more Podmiot2.DaneKontaktowe entries.
		@XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Podmiot2.DaneKontaktowe> daneKontaktowe;

		// Optional token written after the contact entries.
		@XmlElement(name = "NrKlienta", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrKlienta;

		@XmlElement(name = "IDNabywcy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		protected String idNabywcy;

		// Required BigInteger. A null JST is omitted without error, which schema validation would
		// reject.
		@XmlElement(name = "JST", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected BigInteger jst;

		// Required BigInteger and last child; the same null rule as JST applies.
		@XmlElement(name = "GV", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected BigInteger gv;

		/**
		 * Pobiera wartość właściwości nrEORI.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getNrEORI() {
			return nrEORI;
		}

		/**
		 * Ustawia wartość właściwości nrEORI.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrEORI(String value) {
			this.nrEORI = value;
		}

		/**
		 * Pobiera wartość właściwości daneIdentyfikacyjne.
		 *
		 * @return
		 *     possible object is
		 *     {@link TPodmiot2 }
		 *

		 */
		public TPodmiot2 getDaneIdentyfikacyjne() {
			return daneIdentyfikacyjne;
		}

		/**
		 * Ustawia wartość właściwości daneIdentyfikacyjne.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TPodmiot2 }
		 *
		 */
		public void setDaneIdentyfikacyjne(TPodmiot2 value) {
			this.daneIdentyfikacyjne = value;
		}

		/**
		 * Pobiera wartość właściwości adres.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *
		 */
		public TAdres3 getAdres() {
			return adres;
		}

		/**
		 * Ustawia wartość właściwości adres.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *

		 */
		public void setAdres(TAdres3 value) {
			this.adres = value;
		}

		/**
		 * Pobiera wartość właściwości adresKoresp.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *
		 */
		public TAdres3 getAdresKoresp() {
			return adresKoresp;
		}

		/**
		 * Ustawia wartość właściwości adresKoresp.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *
		 */
		public void setAdresKoresp(TAdres3 value) {
			this.adresKoresp = value;
		}

		/**
		 * Gets the value of the daneKontaktowe property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Podmiot2.DaneKontaktowe> getDaneKontaktowe() {
			// Never null; entries are written in list order.
			if (daneKontaktowe == null) {
				daneKontaktowe = new ArrayList<FakturaV3.Podmiot2.DaneKontaktowe>();
			}
			return this.daneKontaktowe;
		}

		/**
		 * Pobiera wartość właściwości nrKlienta.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getNrKlienta() {
			return nrKlienta;
		}

		/**
		 * Ustawia wartość właściwości nrKlienta.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrKlienta(String value) {
			this.nrKlienta = value;
		}

		/**
		 * Pobiera wartość właściwości idNabywcy.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getIDNabywcy() {
			return idNabywcy;
		}

		/**
		 * Ustawia wartość właściwości idNabywcy.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setIDNabywcy(String value) {
			this.idNabywcy = value;
		}

		/**
		 * Pobiera wartość właściwości jst.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigInteger }
		 *
		 */
		public BigInteger getJST() {
			return jst;
		}

		/**
		 * Ustawia wartość właściwości jst.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigInteger }
		 *
		 */
		public void setJST(BigInteger value) {
			this.jst = value;
		}

		/**
		 * Pobiera wartość właściwości gv.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigInteger }
		 *
		 */
		public BigInteger getGV() {
			return gv;
		}

		/**
		 * Ustawia wartość właściwości gv.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigInteger }
		 *
		 */
		public void setGV(BigInteger value) {
			this.gv = value;
		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Email" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Telefon" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "email", "telefon" })
		public static class DaneKontaktowe {

			// Optional token; same layout as Podmiot1.DaneKontaktowe, but a separate class.
			@XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String email;

			// Optional token and last child.
			@XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String telefon;

			/**
			 * Pobiera wartość właściwości email.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getEmail() {
				return email;
			}

			/**
			 * Ustawia wartość właściwości email.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setEmail(String value) {
				this.email = value;
			}

			/**
			 * Pobiera wartość właściwości telefon.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getTelefon() {
				return telefon;
			}

			/**
			 * Ustawia wartość właściwości telefon.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setTelefon(String value) {
				this.telefon = value;
			}

		}

	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}IDNabywcy" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrEORI" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adres" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}AdresKoresp" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneKontaktowe" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Rola" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}RolaInna" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}OpisRoli" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Udzial" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrKlienta" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "idNabywcy", "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "daneKontaktowe", "rola", "rolaInna", "opisRoli", "udzial", "nrKlienta" })
	public static class Podmiot3 {

		// IDNabywcy comes first in Podmiot3, whereas in Podmiot2 it comes after NrKlienta.
		@XmlElement(name = "IDNabywcy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		protected String idNabywcy;

		// Optional token written after IDNabywcy.
		@XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrEORI;

		// Required; uses TPodmiot3.
		@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected TPodmiot3 daneIdentyfikacyjne;

		// Optional TAdres3; null omits Adres.
		@XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected TAdres3 adres;

		// Plain TAdres3, as in Podmiot2.
		@XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected TAdres3 adresKoresp;

		// Zero or more Podmiot3.DaneKontaktowe entries.
		@XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Podmiot3.DaneKontaktowe> daneKontaktowe;

		// Optional BigInteger, written as plain digits.
		@XmlElement(name = "Rola", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigInteger rola;

		// Optional Byte; null omits RolaInna.
		@XmlElement(name = "RolaInna", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected Byte rolaInna;

		// Optional token written after RolaInna.
		@XmlElement(name = "OpisRoli", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String opisRoli;

		// Optional decimal, written in plain notation with its own scale.
		@XmlElement(name = "Udzial", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected BigDecimal udzial;

		// Optional token and last child of Podmiot3.
		@XmlElement(name = "NrKlienta", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrKlienta;

		/**
		 * Pobiera wartość właściwości idNabywcy.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getIDNabywcy() {
			return idNabywcy;
		}

		/**
		 * Ustawia wartość właściwości idNabywcy.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setIDNabywcy(String value) {
			this.idNabywcy = value;
		}

		/**
		 * Pobiera wartość właściwości nrEORI.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *

		 */
		public String getNrEORI() {
			return nrEORI;
		}

		/**
		 * Ustawia wartość właściwości nrEORI.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrEORI(String value) {
			this.nrEORI = value;
		}

		/**
		 * Pobiera wartość właściwości daneIdentyfikacyjne.
		 *
		 * @return
		 *     possible object is
		 *     {@link TPodmiot3 }
		 *

		 */
		public TPodmiot3 getDaneIdentyfikacyjne() {
			return daneIdentyfikacyjne;
		}

		/**
		 * Ustawia wartość właściwości daneIdentyfikacyjne.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TPodmiot3 }
		 *

		 */
		public void setDaneIdentyfikacyjne(TPodmiot3 value) {
			this.daneIdentyfikacyjne = value;
		}

		/**
		 * Pobiera wartość właściwości adres.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *

		 */
		public TAdres3 getAdres() {
			return adres;
		}

		/**
		 * Ustawia wartość właściwości adres.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *

		 */
		public void setAdres(TAdres3 value) {
			this.adres = value;
		}

		/**
		 * Pobiera wartość właściwości adresKoresp.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *

		 */
		public TAdres3 getAdresKoresp() {
			return adresKoresp;
		}

		/**
		 * Ustawia wartość właściwości adresKoresp.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *

		 */
		public void setAdresKoresp(TAdres3 value) {
			this.adresKoresp = value;
		}

		/**
		 * Gets the value of the daneKontaktowe property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Podmiot3.DaneKontaktowe> getDaneKontaktowe() {
			// Never null; the list holds Podmiot3.DaneKontaktowe only.
			if (daneKontaktowe == null) {
				daneKontaktowe = new ArrayList<FakturaV3.Podmiot3.DaneKontaktowe>();
			}
			return this.daneKontaktowe;
		}

		/**
		 * Pobiera wartość właściwości rola.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigInteger }
		 *
		 */
		public BigInteger getRola() {
			return rola;
		}

		/**
		 * Ustawia wartość właściwości rola.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigInteger }
		 *
		 */
		public void setRola(BigInteger value) {
			this.rola = value;
		}

		/**
		 * Pobiera wartość właściwości rolaInna.
		 *
		 * @return
		 *     possible object is
		 *     {@link Byte }
		 *
		 */
		public Byte getRolaInna() {
			return rolaInna;
		}

		/**
		 * Ustawia wartość właściwości rolaInna.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link Byte }
		 *
		 */
		public void setRolaInna(Byte value) {
			this.rolaInna = value;
		}

		/**
		 * Pobiera wartość właściwości opisRoli.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getOpisRoli() {
			return opisRoli;
		}

		/**
		 * Ustawia wartość właściwości opisRoli.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setOpisRoli(String value) {
			this.opisRoli = value;
		}

		/**
		 * Pobiera wartość właściwości udzial.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigDecimal }
		 *

		 */
		public BigDecimal getUdzial() {
			return udzial;
		}

		/**
		 * Ustawia wartość właściwości udzial.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigDecimal }
		 *
		 */
		public void setUdzial(BigDecimal value) {
			this.udzial = value;
		}

		/**
		 * Pobiera wartość właściwości nrKlienta.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getNrKlienta() {
			return nrKlienta;
		}

		/**
		 * Ustawia wartość właściwości nrKlienta.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrKlienta(String value) {
			this.nrKlienta = value;
		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Email" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Telefon" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "email", "telefon" })
		public static class DaneKontaktowe {

			// Optional token; collapsed when read back.
			@XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String email;

			// Optional token and last child.
			@XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String telefon;

			/**
			 * Pobiera wartość właściwości email.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getEmail() {
				return email;
			}

			/**
			 * Ustawia wartość właściwości email.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setEmail(String value) {
				this.email = value;
			}

			/**
			 * Pobiera wartość właściwości telefon.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getTelefon() {
				return telefon;
			}

			/**
			 * Ustawia wartość właściwości telefon.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setTelefon(String value) {
				this.telefon = value;
			}

		}

	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NrEORI" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneIdentyfikacyjne"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Adres" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}AdresKoresp" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}DaneKontaktowe" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}RolaPU"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "daneKontaktowe", "rolaPU" })
	public static class PodmiotUpowazniony {

		// Optional token and the first child of PodmiotUpowazniony.
		@XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "token")
		protected String nrEORI;

		// Required; uses TPodmiot1, like Podmiot1.
		@XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected TPodmiot1 daneIdentyfikacyjne;

		// Required here, unlike Adres in Podmiot2 and Podmiot3.
		@XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected TAdres3 adres;

		// Optional plain TAdres3.
		@XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected TAdres3 adresKoresp;

		// Zero or more entries whose children are named EmailPU and TelefonPU, not Email and
		// Telefon.
		@XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.PodmiotUpowazniony.DaneKontaktowe> daneKontaktowe;

		// Required BigInteger and last child; a null value is omitted without error.
		@XmlElement(name = "RolaPU", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected BigInteger rolaPU;

		/**
		 * Pobiera wartość właściwości nrEORI.
		 *
		 * @return
		 *     possible object is
		 *     {@link String }
		 *
		 */
		public String getNrEORI() {
			return nrEORI;
		}

		/**
		 * Ustawia wartość właściwości nrEORI.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link String }
		 *
		 */
		public void setNrEORI(String value) {
			this.nrEORI = value;
		}

		/**
		 * Pobiera wartość właściwości daneIdentyfikacyjne.
		 *
		 * @return
		 *     possible object is
		 *     {@link TPodmiot1 }
		 *
		 */
		public TPodmiot1 getDaneIdentyfikacyjne() {
			return daneIdentyfikacyjne;
		}

		/**
		 * Ustawia wartość właściwości daneIdentyfikacyjne.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TPodmiot1 }
		 *
		 */
		public void setDaneIdentyfikacyjne(TPodmiot1 value) {
			this.daneIdentyfikacyjne = value;
		}

		/**
		 * Pobiera wartość właściwości adres.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *
		 */
		public TAdres3 getAdres() {
			return adres;
		}

		/**
		 * Ustawia wartość właściwości adres.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *

		 */
		public void setAdres(TAdres3 value) {
			this.adres = value;
		}

		/**
		 * Pobiera wartość właściwości adresKoresp.
		 *
		 * @return
		 *     possible object is
		 *     {@link TAdres3 }
		 *

		 */
		public TAdres3 getAdresKoresp() {
			return adresKoresp;
		}

		/**
		 * Ustawia wartość właściwości adresKoresp.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link TAdres3 }
		 *

		 */
		public void setAdresKoresp(TAdres3 value) {
			this.adresKoresp = value;
		}

		/**
		 * Gets the value of the daneKontaktowe property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.PodmiotUpowazniony.DaneKontaktowe> getDaneKontaktowe() {
			// Never null; entries are written in list order.
			if (daneKontaktowe == null) {
				daneKontaktowe = new ArrayList<FakturaV3.PodmiotUpowazniony.DaneKontaktowe>();
			}
			return this.daneKontaktowe;
		}

		/**
		 * Pobiera wartość właściwości rolaPU.
		 *
		 * @return
		 *     possible object is
		 *     {@link BigInteger }
		 *
		 */
		public BigInteger getRolaPU() {
			return rolaPU;
		}

		/**
		 * Ustawia wartość właściwości rolaPU.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link BigInteger }
		 *
		 */
		public void setRolaPU(BigInteger value) {
			this.rolaPU = value;
		}


		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}EmailPU" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TelefonPU" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "emailPU", "telefonPU" })
		public static class DaneKontaktowe {

			// Element name EmailPU; a Podmiot1 or Podmiot2 contact object cannot be used here.
			@XmlElement(name = "EmailPU", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String emailPU;

			// Element name TelefonPU and the last child.
			@XmlElement(name = "TelefonPU", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String telefonPU;

			/**
			 * Pobiera wartość właściwości emailPU.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *

			 */
			public String getEmailPU() {
				return emailPU;
			}

			/**
			 * Ustawia wartość właściwości emailPU.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setEmailPU(String value) {
				this.emailPU = value;
			}

			/**
			 * Pobiera wartość właściwości telefonPU.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getTelefonPU() {
				return telefonPU;
			}

			/**
			 * Ustawia wartość właściwości telefonPU.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setTelefonPU(String value) {
				this.telefonPU = value;
			}

		}

	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Informacje" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Rejestry" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"informacje", "rejestry"})
	public static class Stopka {

		// Zero or more Informacje entries, each with an optional StopkaFaktury.
		@XmlElement(name = "Informacje", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Stopka.Informacje> informacje;

		// Zero or more Rejestry entries, each with only optional children.
		@XmlElement(name = "Rejestry", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
		protected List<FakturaV3.Stopka.Rejestry> rejestry;

		/**
		 * Gets the value of the informacje property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Stopka.Informacje> getInformacje() {
			// Never null; entries are written in list order.
			if (informacje == null) {
				informacje = new ArrayList<FakturaV3.Stopka.Informacje>();
			}
			return this.informacje;
		}

		/**
		 * Gets the value of the rejestry property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Stopka.Rejestry> getRejestry() {
			// Live list; an empty list writes no Rejestry elements.
			if (rejestry == null) {
				rejestry = new ArrayList<FakturaV3.Stopka.Rejestry>();
			}
			return this.rejestry;
		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}StopkaFaktury" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"stopkaFaktury"})
		public static class Informacje {

			// StopkaFaktury has no adapter, so its text keeps line breaks and repeated spaces
			// exactly as read or set, unlike the token fields elsewhere in this file.
			@XmlElement(name = "StopkaFaktury", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected String stopkaFaktury;

			/**
			 * Pobiera wartość właściwości stopkaFaktury.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *

			 */
			public String getStopkaFaktury() {
				return stopkaFaktury;
			}

			/**
			 * Ustawia wartość właściwości stopkaFaktury.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setStopkaFaktury(String value) {
				this.stopkaFaktury = value;
			}

		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}PelnaNazwa" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}KRS" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}REGON" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}BDO" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"pelnaNazwa", "krs", "regon", "bdo"})
		public static class Rejestry {

			// Optional token; collapsed when read back.
			@XmlElement(name = "PelnaNazwa", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String pelnaNazwa;

			// No adapter, so KRS text keeps any surrounding whitespace as read.
			@XmlElement(name = "KRS", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected String krs;

			// No adapter, so REGON text keeps any whitespace as read.
			@XmlElement(name = "REGON", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected String regon;

			// Collapsing adapter without a token schema type.
			@XmlElement(name = "BDO", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String bdo;

			/**
			 * Pobiera wartość właściwości pelnaNazwa.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getPelnaNazwa() {
				return pelnaNazwa;
			}

			/**
			 * Ustawia wartość właściwości pelnaNazwa.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *

			 */
			public void setPelnaNazwa(String value) {
				this.pelnaNazwa = value;
			}

			/**
			 * Pobiera wartość właściwości krs.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *

			 */
			public String getKRS() {
				return krs;
			}

			/**
			 * Ustawia wartość właściwości krs.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *

			 */
			public void setKRS(String value) {
				this.krs = value;
			}

			/**
			 * Pobiera wartość właściwości regon.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *

			 */
			public String getREGON() {
				return regon;
			}

			/**
			 * Ustawia wartość właściwości regon.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setREGON(String value) {
				this.regon = value;
			}

			/**
			 * Pobiera wartość właściwości bdo.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *

			 */
			public String getBDO() {
				return bdo;
			}

			/**
			 * Ustawia wartość właściwości bdo.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setBDO(String value) {
				this.bdo = value;
			}

		}

	}

	/**
	 * Klasa Java dla anonymous complex type.
	 *
	 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}BlokDanych" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "blokDanych" })
	public static class Zalacznik {

		// BlokDanych is a required list and the schema wants at least one block. JAXB writes
		// whatever the list holds, so an empty list produces a Zalacznik element with no children.
		// There is no setter; blocks are added through getBlokDanych().
		@XmlElement(name = "BlokDanych", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
		protected List<FakturaV3.Zalacznik.BlokDanych> blokDanych;

		/**
		 * Gets the value of the blokDanych property.
		 *
		 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
		public List<FakturaV3.Zalacznik.BlokDanych> getBlokDanych() {
			// Never null. An empty list still leaves Zalacznik with no BlokDanych.
			if (blokDanych == null) {
				blokDanych = new ArrayList<FakturaV3.Zalacznik.BlokDanych>();
			}
			return this.blokDanych;
		}

		/**
		 * Klasa Java dla anonymous complex type.
		 *
		 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZNaglowek" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}MetaDane" maxOccurs="unbounded"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Tekst" minOccurs="0"/>
		 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Tabela" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "zNaglowek", "metaDane", "tekst", "tabela" })
		public static class BlokDanych {

			// Optional token and first child of BlokDanych.
			@XmlElement(name = "ZNaglowek", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			protected String zNaglowek;

			// Required list that needs at least one MetaDane, and nothing here enforces that.
			@XmlElement(name = "MetaDane", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
			protected List<FakturaV3.Zalacznik.BlokDanych.MetaDane> metaDane;

			// Optional; when present, it needs at least one Akapit.
			@XmlElement(name = "Tekst", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected FakturaV3.Zalacznik.BlokDanych.Tekst tekst;

			// Zero or more Tabela entries.
			@XmlElement(name = "Tabela", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
			protected List<FakturaV3.Zalacznik.BlokDanych.Tabela> tabela;

			/**
			 * Pobiera wartość właściwości zNaglowek.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getZNaglowek() {
				return zNaglowek;
			}

			/**
			 * Ustawia wartość właściwości zNaglowek.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setZNaglowek(String value) {
				this.zNaglowek = value;
			}

			/**
			 * Gets the value of the metaDane property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Zalacznik.BlokDanych.MetaDane> getMetaDane() {
				// Never null; entries are written in list order.
				if (metaDane == null) {
					metaDane = new ArrayList<FakturaV3.Zalacznik.BlokDanych.MetaDane>();
				}
				return this.metaDane;
			}

			/**
			 * Pobiera wartość właściwości tekst.
			 *
			 * @return
			 *     possible object is
			 *     {@link FakturaV3.Zalacznik.BlokDanych.Tekst }
			 *

			 */
			public FakturaV3.Zalacznik.BlokDanych.Tekst getTekst() {
				return tekst;
			}

			/**
			 * Ustawia wartość właściwości tekst.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link FakturaV3.Zalacznik.BlokDanych.Tekst }
			 *
			 */
			public void setTekst(FakturaV3.Zalacznik.BlokDanych.Tekst value) {
				this.tekst = value;
			}

			/**
			 * Gets the value of the tabela property.
			 *
			 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
			public List<FakturaV3.Zalacznik.BlokDanych.Tabela> getTabela() {
				// Live list of Tabela; clearing it drops every table.
				if (tabela == null) {
					tabela = new ArrayList<FakturaV3.Zalacznik.BlokDanych.Tabela>();
				}
				return this.tabela;
			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZKlucz"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}ZWartosc"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "zKlucz", "zWartosc" })
			public static class MetaDane {

				// Required token. Each MetaDane pairs one key with one value.
				@XmlElement(name = "ZKlucz", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String zKlucz;

				// Required token; collapsed when read back.
				@XmlElement(name = "ZWartosc", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String zWartosc;

				/**
				 * Pobiera wartość właściwości zKlucz.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getZKlucz() {
					return zKlucz;
				}

				/**
				 * Ustawia wartość właściwości zKlucz.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setZKlucz(String value) {
					this.zKlucz = value;
				}

				/**
				 * Pobiera wartość właściwości zWartosc.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getZWartosc() {
					return zWartosc;
				}

				/**
				 * Ustawia wartość właściwości zWartosc.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setZWartosc(String value) {
					this.zWartosc = value;
				}

			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TMetaDane" maxOccurs="unbounded" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Opis" minOccurs="0"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TNaglowek"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Wiersz" maxOccurs="unbounded"/>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Suma" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "tMetaDane", "opis", "tNaglowek", "wiersz", "suma" })
			public static class Tabela {

				// Zero or more TMetaDane entries, written before Opis.
				@XmlElement(name = "TMetaDane", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected List<FakturaV3.Zalacznik.BlokDanych.Tabela.TMetaDane> tMetaDane;

				// Optional token written after the TMetaDane entries.
				@XmlElement(name = "Opis", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected String opis;

				// Required, and this is the nested TNaglowek, not the package-level TNaglowek used
				// by Faktura.
				@XmlElement(name = "TNaglowek", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				protected FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek tNaglowek;

				// Required list that needs at least one Wiersz; an empty list writes none.
				@XmlElement(name = "Wiersz", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				protected List<FakturaV3.Zalacznik.BlokDanych.Tabela.Wiersz> wiersz;

				// Optional; when present, it needs at least one SKom.
				@XmlElement(name = "Suma", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
				protected FakturaV3.Zalacznik.BlokDanych.Tabela.Suma suma;

				/**
				 * Gets the value of the tMetaDane property.
				 *
				 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
				public List<FakturaV3.Zalacznik.BlokDanych.Tabela.TMetaDane> getTMetaDane() {
					// Never null; entries are written in list order.
					if (tMetaDane == null) {
						tMetaDane = new ArrayList<FakturaV3.Zalacznik.BlokDanych.Tabela.TMetaDane>();
					}
					return this.tMetaDane;
				}

				/**
				 * Pobiera wartość właściwości opis.
				 *
				 * @return
				 *     possible object is
				 *     {@link String }
				 *
				 */
				public String getOpis() {
					return opis;
				}

				/**
				 * Ustawia wartość właściwości opis.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link String }
				 *
				 */
				public void setOpis(String value) {
					this.opis = value;
				}

				/**
				 * Pobiera wartość właściwości tNaglowek.
				 *
				 * @return
				 *     possible object is
				 *     {@link FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek }
				 *

				 */
				public FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek getTNaglowek() {
					return tNaglowek;
				}

				/**
				 * Ustawia wartość właściwości tNaglowek.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek }
				 *
				 */
				public void setTNaglowek(FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek value) {
					this.tNaglowek = value;
				}

				/**
				 * Gets the value of the wiersz property.
				 *
				 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
				public List<FakturaV3.Zalacznik.BlokDanych.Tabela.Wiersz> getWiersz() {
					// Live list of Wiersz; the order of entries is the order written.
					if (wiersz == null) {
						wiersz = new ArrayList<FakturaV3.Zalacznik.BlokDanych.Tabela.Wiersz>();
					}
					return this.wiersz;
				}

				/**
				 * Pobiera wartość właściwości suma.
				 *
				 * @return
				 *     possible object is
				 *     {@link FakturaV3.Zalacznik.BlokDanych.Tabela.Suma }
				 *

				 */
				public FakturaV3.Zalacznik.BlokDanych.Tabela.Suma getSuma() {
					return suma;
				}

				/**
				 * Ustawia wartość właściwości suma.
				 *
				 * @param value
				 *     allowed object is
				 *     {@link FakturaV3.Zalacznik.BlokDanych.Tabela.Suma }
				 *
				 */
				public void setSuma(FakturaV3.Zalacznik.BlokDanych.Tabela.Suma value) {
					this.suma = value;
				}

				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}SKom" maxOccurs="unbounded"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = {"sKom"})
				public static class Suma {

					// Required list of tokens, collapsed per item when read.
					@XmlElement(name = "SKom", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected List<String> sKom;

					/**
					 * Gets the value of the sKom property.
					 *
					 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
					public List<String> getSKom() {
						// Never null; strings are written one SKom element each.
						if (sKom == null) {
							sKom = new ArrayList<String>();
						}
						return this.sKom;
					}

				}


				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TKlucz"/>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}TWartosc"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "tKlucz", "tWartosc" })
				public static class TMetaDane {

					// Required token key.
					@XmlElement(name = "TKlucz", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String tKlucz;

					// Required token value and last child.
					@XmlElement(name = "TWartosc", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected String tWartosc;

					/**
					 * Pobiera wartość właściwości tKlucz.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getTKlucz() {
						return tKlucz;
					}

					/**
					 * Ustawia wartość właściwości tKlucz.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setTKlucz(String value) {
						this.tKlucz = value;
					}

					/**
					 * Pobiera wartość właściwości tWartosc.
					 *
					 * @return
					 *     possible object is
					 *     {@link String }
					 *
					 */
					public String getTWartosc() {
						return tWartosc;
					}

					/**
					 * Ustawia wartość właściwości tWartosc.
					 *
					 * @param value
					 *     allowed object is
					 *     {@link String }
					 *
					 */
					public void setTWartosc(String value) {
						this.tWartosc = value;
					}

				}

				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Kol" maxOccurs="unbounded"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = {"kol"})
				public static class TNaglowek {

					// Required list that needs at least one Kol; an empty list writes an empty
					// TNaglowek.
					@XmlElement(name = "Kol", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					protected List<FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol> kol;

					/**
					 * Gets the value of the kol property.
					 *
					 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
					public List<FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol> getKol() {
						// Never null; columns are written in list order.
						if (kol == null) {
							kol = new ArrayList<FakturaV3.Zalacznik.BlokDanych.Tabela.TNaglowek.Kol>();
						}
						return this.kol;
					}

					/**
					 * Klasa Java dla anonymous complex type.
					 *
					 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
					 *
					 * <pre>
					 * &lt;complexType>
					 *   &lt;complexContent>
					 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
					 *       &lt;sequence>
					 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}NKom"/>
					 *       &lt;/sequence>
					 *       &lt;attribute name="Typ" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
					 *     &lt;/restriction>
					 *   &lt;/complexContent>
					 * &lt;/complexType>
					 * </pre>
					 *
					 *
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = {"nKom"})
					public static class Kol {

						// Required; the text sits inside NKom as its value, not in a child
						// element.
						@XmlElement(name = "NKom", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
						protected Kol.NKom nKom;

						// Typ is an XML attribute, not a child element. Its @XmlAttribute sets no
						// namespace, so it is written unqualified even though every element here
						// sits in the shared namespace. It is marked required, but a null value is
						// simply left out of the output.
						@XmlAttribute(name = "Typ", required = true)
						protected String typ;

						/**
						 * Pobiera wartość właściwości nKom.
						 *
						 * @return
						 *     possible object is
						 *     {@link Kol.NKom }
						 *

						 */
						public Kol.NKom getNKom() {
							return nKom;
						}

						/**
						 * Ustawia wartość właściwości nKom.
						 *
						 * @param value
						 *     allowed object is
						 *     {@link Kol.NKom }
						 *

						 */
						public void setNKom(Kol.NKom value) {
							this.nKom = value;
						}

						/**
						 * Pobiera wartość właściwości typ.
						 *
						 * @return
						 *     possible object is
						 *     {@link String }
						 *

						 */
						public String getTyp() {
							return typ;
						}

						/**
						 * Ustawia wartość właściwości typ.
						 *
						 * @param value
						 *     allowed object is
						 *     {@link String }
						 *
						 */
						public void setTyp(String value) {
							this.typ = value;
						}


						/**
						 * Klasa Java dla anonymous complex type.
						 *
						 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
						 *
						 * <pre>
						 * &lt;complexType>
						 *   &lt;simpleContent>
						 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
						 *     &lt;/extension>
						 *   &lt;/simpleContent>
						 * &lt;/complexType>
						 * </pre>
						 *
						 *
						 */
						@XmlAccessorType(XmlAccessType.FIELD)
						@XmlType(name = "", propOrder = {"value"})
						public static class NKom {

							// @XmlValue maps this field to the text content of NKom, so NKom has
							// no child elements. The adapter collapses whitespace only when
							// reading, so "  a   b " comes back as "a b", while a value set in
							// Java is written unchanged.
							@XmlValue
							@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
							protected String value;

							/**
							 * Pobiera wartość właściwości value.
							 *
							 * @return
							 *     possible object is
							 *     {@link String }
							 *

							 */
							public String getValue() {
								return value;
							}

							/**
							 * Ustawia wartość właściwości value.
							 *
							 * @param value
							 *     allowed object is
							 *     {@link String }
							 *

							 */
							public void setValue(String value) {
								this.value = value;
							}

						}

					}

				}

				/**
				 * Klasa Java dla anonymous complex type.
				 *
				 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
				 *
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}WKom" maxOccurs="unbounded"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = {"wKom"})
				public static class Wiersz {

					// Required list of tokens, written one WKom element per item.
					@XmlElement(name = "WKom", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
					@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
					@XmlSchemaType(name = "token")
					protected List<String> wKom;

					/**
					 * Gets the value of the wKom property.
					 *
					 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
					public List<String> getWKom() {
						// Never null; the number of items sets how many WKom elements this Wiersz
						// writes.
						if (wKom == null) {
							wKom = new ArrayList<String>();
						}
						return this.wKom;
					}

				}

			}

			/**
			 * Klasa Java dla anonymous complex type.
			 *
			 * <p>Poniższy fragment schematu wyrazi zawartość oczekiwaną w tej klasie.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{http://crd.gov.pl/wzor/2025/06/25/13775/}Akapit" maxOccurs="unbounded"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {"akapit"})
			public static class Tekst {

				// Required list of tokens that needs at least one Akapit.
				@XmlElement(name = "Akapit", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				@XmlSchemaType(name = "token")
				protected List<String> akapit;

				/**
				 * Gets the value of the akapit property.
				 *
				 * <p>Obiekt przekazywany tą metodą jest * bezpośrednim powiązanym odwołaniem do obiektów zwracany przez getter *. */
				public List<String> getAkapit() {
					// Never null; each string added becomes one Akapit element, collapsed when
					// read back.
					if (akapit == null) {
						akapit = new ArrayList<String>();
					}
					return this.akapit;
				}

			}

		}

	}

}
