/*
 * Maps one invoice XML document to Java objects for JAXB: FakturaV1 is bound to the root element
 * Faktura, and each nested static class is an anonymous complex type written only inside its
 * parent element. Every class uses field access, so JAXB reads and writes the protected fields
 * directly, and the getters and setters serve only application code that builds or inspects the
 * tree. Callers build a document from the top down: they create the nested objects, fill them
 * through setters, and add repeated children to the live lists that the list getters create on
 * first call. The order of child elements in the output follows each class's propOrder array, and
 * every element annotation names the same namespace explicitly. No method here computes, validates
 * or cross-checks a value, so counts, totals and required elements are whatever the caller stores.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * With FIELD access JAXB binds the fields below and ignores the accessor pairs, so renaming a
 * getter has no effect on the XML, while renaming a field must be matched in propOrder. JAXB
 * refuses to build a context when a mapped field is not listed in a non-empty propOrder. The
 * propOrder array fixes the child sequence Naglowek, Podmiot1, Podmiot2, Podmiot3,
 * PodmiotUpowazniony, Fa, Stopka, whatever order the fields are declared in. XmlRootElement lets
 * an instance go straight to a Marshaller without being wrapped in a JAXBElement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"naglowek", "podmiot1", "podmiot2", "podmiot3", "podmiotUpowazniony", "fa", "stopka"})
@XmlRootElement(name = "Faktura", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
public class FakturaV1 {
    // Required element of type TNaglowek, a type declared elsewhere in this package. The required
    // flag only marks the element as mandatory in the schema JAXB derives. Nothing here stops the
    // field from staying null, and a null field is simply left out when marshalling.
    @XmlElement(name = "Naglowek", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
    protected TNaglowek naglowek;
    // Required first party block, written second. It is a nested Podmiot1, which identifies with
    // TPodmiot1 rather than the TPodmiot used by the other party classes, and whose Adres child is
    // mandatory.
    @XmlElement(name = "Podmiot1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
    protected Podmiot1 podmiot1;
    // Required second party block. Unlike Podmiot1, its Adres child is optional, and it ends with
    // NrKlienta where Podmiot1 ends with StatusInfoPodatnika.
    @XmlElement(name = "Podmiot2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
    protected Podmiot2 podmiot2;
    // Repeated, optional element: each list item becomes one Podmiot3 element, written in list
    // order between Podmiot2 and PodmiotUpowazniony. A null field and an empty list both produce
    // no Podmiot3 element at all.
    @XmlElement(name = "Podmiot3", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected List<Podmiot3> podmiot3;
    // Optional single block. When it is null the element is omitted; when it is set, it is written
    // after any Podmiot3 elements and before Fa.
    @XmlElement(name = "PodmiotUpowazniony", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected PodmiotUpowazniony podmiotUpowazniony;
    // Required body element; most of the document's content, from dates and amounts to line items
    // and payment data, hangs below this one field.
    @XmlElement(name = "Fa", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
    protected Fa fa;
    // Optional closing element, written last. A non-null Stopka whose two lists are empty is still
    // written, as an element with no children.
    @XmlElement(name = "Stopka", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected Stopka stopka;

    // Returns the stored reference itself, so changes made to the returned object show up in this
    // invoice without calling the setter again.
    public TNaglowek getNaglowek() {
        return this.naglowek;
    }

    // Stores the given object as is, null included; passing null drops the element from the next
    // marshalled output even though it is flagged required.
    public void setNaglowek(TNaglowek value) {
        this.naglowek = value;
    }

    public Podmiot1 getPodmiot1() {
        return this.podmiot1;
    }

    public void setPodmiot1(Podmiot1 value) {
        this.podmiot1 = value;
    }

    public Podmiot2 getPodmiot2() {
        return this.podmiot2;
    }

    public void setPodmiot2(Podmiot2 value) {
        this.podmiot2 = value;
    }

    // Creates the backing ArrayList on first call and afterwards returns that same live list, so
    // callers append with getPodmiot3().add(...) and removals also take effect directly. Calling
    // it on a fresh object leaves an empty, non-null list that marshals to nothing, just as if it
    // had never been called. Because JAXB uses field access, unmarshalling fills the field without
    // going through this method. There is no setter, so the list object itself cannot be swapped.
    public List<Podmiot3> getPodmiot3() {
        if (this.podmiot3 == null)
            this.podmiot3 = new ArrayList<>();
        return this.podmiot3;
    }

    public PodmiotUpowazniony getPodmiotUpowazniony() {
        return this.podmiotUpowazniony;
    }

    public void setPodmiotUpowazniony(PodmiotUpowazniony value) {
        this.podmiotUpowazniony = value;
    }

    // A new FakturaV1 returns null here, so a Fa must be created and passed to setFa before its
    // children can be reached through this getter.
    public Fa getFa() {
        return this.fa;
    }

    public void setFa(Fa value) {
        this.fa = value;
    }

    // Returns null unless a Stopka was set or read from a document; callers must check before
    // calling getInformacje or getRejestry on it.
    public Stopka getStopka() {
        return this.stopka;
    }

    // Passing null removes the whole closing element, together with any Informacje and Rejestry
    // entries held by the previous object.
    public void setStopka(Stopka value) {
        this.stopka = value;
    }

    // Anonymous type for the Fa element. Its propOrder fixes the output sequence: KodWaluty and
    // the dates come first, then the P_13 and P_14 amount groups, P_15, the Adnotacje block, the
    // correction fields and flags, the line items, and finally the Rozliczenie, Platnosc,
    // WarunkiTransakcji and Zamowienie sections. Only KodWaluty, P_1, P_2, P_15, Adnotacje and
    // RodzajFaktury are flagged required; every other child is optional or repeated.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"kodWaluty", "p1", "p1M", "p2", "wz", "p6", "okresFa", "p131", "p141", "p141W", "p132", "p142", "p142W", "p133", "p143", "p143W", "p134", "p144", "p144W", "p135", "p145", "p136", "p137", "p15", "adnotacje", "rodzajFaktury", "przyczynaKorekty", "typKorekty", "daneFaKorygowanej", "okresFaKorygowanej", "nrFaKorygowany", "podmiot1K", "podmiot2K", "fp", "tp", "dodatkowyOpis", "nrFaZaliczkowej", "zwrotAkcyzy", "faWiersze", "rozliczenie", "platnosc", "warunkiTransakcji", "zamowienie"})
    public static class Fa {
        // Value of type TKodWaluty, declared elsewhere in this package. The normalizedString
        // schema type describes only the lexical form JAXB advertises for it and does not change
        // the Java value.
        @XmlElement(name = "KodWaluty", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        @XmlSchemaType(name = "normalizedString")
        protected TKodWaluty kodWaluty;
        // Required P_1 element. The XMLGregorianCalendar is bound as xs:date, unlike the two
        // dateTime fields in Transport, so it is meant to carry a calendar day without a time
        // part.
        @XmlElement(name = "P_1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar p1;
        // Optional token string P_1M. CollapsedStringAdapter works only on the way in: when
        // reading, leading and trailing whitespace is stripped and inner runs of spaces, tabs and
        // line breaks become one space, so "  A   12 " is read as "A 12". When writing, the stored
        // string is emitted unchanged.
        @XmlElement(name = "P_1M", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String p1M;
        // Required token string P_2. Because the adapter does not collapse on output, a value
        // stored with extra spaces is written with them, and reading that document back yields a
        // different, collapsed string. Trim before setting if round trips must compare equal.
        @XmlElement(name = "P_2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String p2;
        // Repeated WZ strings. The adapter is applied to each list item separately, so every entry
        // is collapsed on its own when read. The field has no setter; use getWZ().
        @XmlElement(name = "WZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> wz;
        // Optional date P_6, written just before OkresFa. The two may both be set or both be null;
        // this class keeps no rule between them.
        @XmlElement(name = "P_6", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar p6;
        // Optional nested OkresFa, whose two dates are each flagged required inside it.
        @XmlElement(name = "OkresFa", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected OkresFa okresFa;
        // First of the optional P_13 and P_14 decimal amounts. Each is stored and written exactly
        // as the caller sets it, with no rounding and no link to any other field. BigDecimal keeps
        // its scale, so new BigDecimal("100.5") and new BigDecimal("100.50") are unequal under
        // equals and are written as different text.
        @XmlElement(name = "P_13_1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p131;
        // P_14_1 is written right after P_13_1 because propOrder interleaves each P_13 amount with
        // its P_14 and P_14_W partners. The declaration order here matches that sequence, but only
        // propOrder decides it.
        @XmlElement(name = "P_14_1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p141;
        // P_14_1W follows P_14_1 in the output. Only the first four groups have a W field: P_13_5
        // is followed by P_14_5 alone, and P_13_6 and P_13_7 have no P_14 partner.
        @XmlElement(name = "P_14_1W", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p141W;
        // Second group, same pattern of P_13_2, P_14_2 and P_14_2W, each nullable on its own. A
        // null BigDecimal is omitted, while BigDecimal.ZERO is written as 0.
        @XmlElement(name = "P_13_2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p132;
        @XmlElement(name = "P_14_2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p142;
        @XmlElement(name = "P_14_2W", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p142W;
        // Third group. Nothing ties these values to the line items in FaWiersze, so they are not
        // recomputed when lines are added or changed.
        @XmlElement(name = "P_13_3", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p133;
        @XmlElement(name = "P_14_3", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p143;
        @XmlElement(name = "P_14_3W", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p143W;
        // Fourth group, the last one that has a W field.
        @XmlElement(name = "P_13_4", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p134;
        @XmlElement(name = "P_14_4", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p144;
        @XmlElement(name = "P_14_4W", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p144W;
        // P_13_5 is followed by P_14_5 and then directly by P_13_6; this model has no P_14_5W
        // element.
        @XmlElement(name = "P_13_5", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p135;
        @XmlElement(name = "P_14_5", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p145;
        // P_13_6 and P_13_7 stand alone with no P_14 companions, and P_13_7 is written immediately
        // before P_15.
        @XmlElement(name = "P_13_6", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p136;
        @XmlElement(name = "P_13_7", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal p137;
        // Required P_15 decimal. It is stored independently of every P_13 and P_14 field and is
        // never derived here, so a caller that changes any amount must set it explicitly if the
        // values are meant to agree.
        @XmlElement(name = "P_15", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected BigDecimal p15;
        // Required Adnotacje block. Its nested class uses primitive byte fields, which JAXB writes
        // even when they were never set, so merely creating an Adnotacje object already produces
        // several elements with value 0.
        @XmlElement(name = "Adnotacje", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected Adnotacje adnotacje;
        // Required value of type TRodzajFaktury, declared elsewhere in this package and marked
        // with the token schema type.
        @XmlElement(name = "RodzajFaktury", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        @XmlSchemaType(name = "token")
        protected TRodzajFaktury rodzajFaktury;
        // Optional token string, collapsed when read like the other adapted strings.
        @XmlElement(name = "PrzyczynaKorekty", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String przyczynaKorekty;
        // Optional arbitrary-precision integer TypKorekty. No range is checked, so any BigInteger,
        // negative or very large, is written as its decimal digits.
        @XmlElement(name = "TypKorekty", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigInteger typKorekty;
        // Repeated DaneFaKorygowanej blocks, each needing a date and two strings; list order is
        // output order.
        @XmlElement(name = "DaneFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected List<DaneFaKorygowanej> daneFaKorygowanej;
        // Optional token strings OkresFaKorygowanej and NrFaKorygowany, both written after the
        // DaneFaKorygowanej list.
        @XmlElement(name = "OkresFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String okresFaKorygowanej;
        // Stored and written independently of the DaneFaKorygowanej entries, which carry their own
        // NrFaKorygowanej strings.
        @XmlElement(name = "NrFaKorygowany", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrFaKorygowany;
        // Optional single Podmiot1K block. It is followed by a repeatable Podmiot2K list, so the
        // first is set through a setter while the second is reached only through its lazily
        // created list.
        @XmlElement(name = "Podmiot1K", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Podmiot1K podmiot1K;
        // Any number of Podmiot2K blocks, written in list order right after Podmiot1K.
        @XmlElement(name = "Podmiot2K", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected List<Podmiot2K> podmiot2K;
        // FP and TP use the Byte wrapper rather than a primitive, so null means the element is
        // absent, and (byte) 1 is written as 1. The wrapper accepts any value from -128 to 127
        // without a check.
        @XmlElement(name = "FP", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Byte fp;
        @XmlElement(name = "TP", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Byte tp;
        // Repeated TKluczWartosc entries, a type declared elsewhere in this package.
        @XmlElement(name = "DodatkowyOpis", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected List<TKluczWartosc> dodatkowyOpis;
        // Repeated token strings, each collapsed when read.
        @XmlElement(name = "NrFaZaliczkowej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> nrFaZaliczkowej;
        // Optional Byte flag; a null value omits the element.
        @XmlElement(name = "ZwrotAkcyzy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Byte zwrotAkcyzy;
        // Optional line-item container. When it is null, no FaWiersze element is written, even
        // though its own FaWiersz child is flagged required.
        @XmlElement(name = "FaWiersze", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected FaWiersze faWiersze;
        // The four trailing optional sections Rozliczenie, Platnosc, WarunkiTransakcji and
        // Zamowienie are written in that order after FaWiersze.
        @XmlElement(name = "Rozliczenie", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Rozliczenie rozliczenie;
        @XmlElement(name = "Platnosc", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Platnosc platnosc;
        @XmlElement(name = "WarunkiTransakcji", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected WarunkiTransakcji warunkiTransakcji;
        @XmlElement(name = "Zamowienie", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Zamowienie zamowienie;

        // All accessors in Fa are plain pass-throughs to the fields. Setters store the given
        // reference without copying or checking it, and scalar getters return null for anything
        // never set.
        public TKodWaluty getKodWaluty() {
            return this.kodWaluty;
        }

        public void setKodWaluty(TKodWaluty value) {
            this.kodWaluty = value;
        }

        public XMLGregorianCalendar getP1() {
            return this.p1;
        }

        public void setP1(XMLGregorianCalendar value) {
            this.p1 = value;
        }

        public String getP1M() {
            return this.p1M;
        }

        public void setP1M(String value) {
            this.p1M = value;
        }

        public String getP2() {
            return this.p2;
        }

        public void setP2(String value) {
            this.p2 = value;
        }

        // Lazily creates and returns the live WZ list. The method name uses upper case WZ while
        // the field is wz; this matters only to calling code, since JAXB binds the field.
        public List<String> getWZ() {
            if (this.wz == null)
                this.wz = new ArrayList<>();
            return this.wz;
        }

        public XMLGregorianCalendar getP6() {
            return this.p6;
        }

        public void setP6(XMLGregorianCalendar value) {
            this.p6 = value;
        }

        public OkresFa getOkresFa() {
            return this.okresFa;
        }

        public void setOkresFa(OkresFa value) {
            this.okresFa = value;
        }

        public BigDecimal getP131() {
            return this.p131;
        }

        public void setP131(BigDecimal value) {
            this.p131 = value;
        }

        public BigDecimal getP141() {
            return this.p141;
        }

        public void setP141(BigDecimal value) {
            this.p141 = value;
        }

        public BigDecimal getP141W() {
            return this.p141W;
        }

        public void setP141W(BigDecimal value) {
            this.p141W = value;
        }

        public BigDecimal getP132() {
            return this.p132;
        }

        public void setP132(BigDecimal value) {
            this.p132 = value;
        }

        public BigDecimal getP142() {
            return this.p142;
        }

        public void setP142(BigDecimal value) {
            this.p142 = value;
        }

        public BigDecimal getP142W() {
            return this.p142W;
        }

        public void setP142W(BigDecimal value) {
            this.p142W = value;
        }

        public BigDecimal getP133() {
            return this.p133;
        }

        public void setP133(BigDecimal value) {
            this.p133 = value;
        }

        public BigDecimal getP143() {
            return this.p143;
        }

        public void setP143(BigDecimal value) {
            this.p143 = value;
        }

        public BigDecimal getP143W() {
            return this.p143W;
        }

        public void setP143W(BigDecimal value) {
            this.p143W = value;
        }

        public BigDecimal getP134() {
            return this.p134;
        }

        public void setP134(BigDecimal value) {
            this.p134 = value;
        }

        public BigDecimal getP144() {
            return this.p144;
        }

        public void setP144(BigDecimal value) {
            this.p144 = value;
        }

        public BigDecimal getP144W() {
            return this.p144W;
        }

        public void setP144W(BigDecimal value) {
            this.p144W = value;
        }

        public BigDecimal getP135() {
            return this.p135;
        }

        public void setP135(BigDecimal value) {
            this.p135 = value;
        }

        public BigDecimal getP145() {
            return this.p145;
        }

        public void setP145(BigDecimal value) {
            this.p145 = value;
        }

        public BigDecimal getP136() {
            return this.p136;
        }

        public void setP136(BigDecimal value) {
            this.p136 = value;
        }

        public BigDecimal getP137() {
            return this.p137;
        }

        public void setP137(BigDecimal value) {
            this.p137 = value;
        }

        // Returns the stored P_15 as is; a fresh Fa returns null here even though the element is
        // required.
        public BigDecimal getP15() {
            return this.p15;
        }

        // Any scale is accepted: setP15(new BigDecimal("123.0")) is written as 123.0, not 123.
        public void setP15(BigDecimal value) {
            this.p15 = value;
        }

        public Adnotacje getAdnotacje() {
            return this.adnotacje;
        }

        public void setAdnotacje(Adnotacje value) {
            this.adnotacje = value;
        }

        public TRodzajFaktury getRodzajFaktury() {
            return this.rodzajFaktury;
        }

        public void setRodzajFaktury(TRodzajFaktury value) {
            this.rodzajFaktury = value;
        }

        public String getPrzyczynaKorekty() {
            return this.przyczynaKorekty;
        }

        public void setPrzyczynaKorekty(String value) {
            this.przyczynaKorekty = value;
        }

        // Returns the raw BigInteger, or null when the element was absent; callers comparing codes
        // should use equals or compareTo rather than ==.
        public BigInteger getTypKorekty() {
            return this.typKorekty;
        }

        public void setTypKorekty(BigInteger value) {
            this.typKorekty = value;
        }

        // Returns the live correction list, created empty on first call. Only its contents can be
        // changed, not the list object itself.
        public List<DaneFaKorygowanej> getDaneFaKorygowanej() {
            if (this.daneFaKorygowanej == null)
                this.daneFaKorygowanej = new ArrayList<>();
            return this.daneFaKorygowanej;
        }

        public String getOkresFaKorygowanej() {
            return this.okresFaKorygowanej;
        }

        public void setOkresFaKorygowanej(String value) {
            this.okresFaKorygowanej = value;
        }

        public String getNrFaKorygowany() {
            return this.nrFaKorygowany;
        }

        public void setNrFaKorygowany(String value) {
            this.nrFaKorygowany = value;
        }

        public Podmiot1K getPodmiot1K() {
            return this.podmiot1K;
        }

        public void setPodmiot1K(Podmiot1K value) {
            this.podmiot1K = value;
        }

        // Returns the live Podmiot2K list; adding the same object twice writes it twice.
        public List<Podmiot2K> getPodmiot2K() {
            if (this.podmiot2K == null)
                this.podmiot2K = new ArrayList<>();
            return this.podmiot2K;
        }

        // The accessor names use FP in capitals while the field is fp; JAXB uses the field and its
        // element name FP, not these method names.
        public Byte getFP() {
            return this.fp;
        }

        public void setFP(Byte value) {
            this.fp = value;
        }

        public Byte getTP() {
            return this.tp;
        }

        public void setTP(Byte value) {
            this.tp = value;
        }

        // Lazily created like the other lists; entries are written as repeated DodatkowyOpis
        // elements in insertion order.
        public List<TKluczWartosc> getDodatkowyOpis() {
            if (this.dodatkowyOpis == null)
                this.dodatkowyOpis = new ArrayList<>();
            return this.dodatkowyOpis;
        }

        // Live list of token strings; null entries added to it are the caller's concern, since
        // nothing here filters them.
        public List<String> getNrFaZaliczkowej() {
            if (this.nrFaZaliczkowej == null)
                this.nrFaZaliczkowej = new ArrayList<>();
            return this.nrFaZaliczkowej;
        }

        public Byte getZwrotAkcyzy() {
            return this.zwrotAkcyzy;
        }

        public void setZwrotAkcyzy(Byte value) {
            this.zwrotAkcyzy = value;
        }

        public FaWiersze getFaWiersze() {
            return this.faWiersze;
        }

        public void setFaWiersze(FaWiersze value) {
            this.faWiersze = value;
        }

        public Rozliczenie getRozliczenie() {
            return this.rozliczenie;
        }

        public void setRozliczenie(Rozliczenie value) {
            this.rozliczenie = value;
        }

        public Platnosc getPlatnosc() {
            return this.platnosc;
        }

        public void setPlatnosc(Platnosc value) {
            this.platnosc = value;
        }

        public WarunkiTransakcji getWarunkiTransakcji() {
            return this.warunkiTransakcji;
        }

        public void setWarunkiTransakcji(WarunkiTransakcji value) {
            this.warunkiTransakcji = value;
        }

        public Zamowienie getZamowienie() {
            return this.zamowienie;
        }

        public void setZamowienie(Zamowienie value) {
            this.zamowienie = value;
        }

        // Anonymous type for Adnotacje. Its fields follow three different rules for absence:
        // primitive byte fields are always written and default to 0, Byte wrapper fields and
        // strings are omitted when null, and the P_19A to P_19C strings carry a declared default.
        // Every primitive field must be set on purpose, because leaving one untouched still writes
        // 0 rather than dropping the element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"p16", "p17", "p18", "p18A", "p19", "p19A", "p19B", "p19C", "p22", "p22A", "p22BMK", "p22BMD", "p22BK", "p22BNR", "p22BRP", "p22B", "p22B1", "p22B2", "p22B3", "p22B4", "p22BT", "p22C", "p22C1", "p22D", "p22D1", "p23", "ppMarzy", "ppMarzy2", "ppMarzy31", "ppMarzy32", "ppMarzy33"})
        public static class Adnotacje {
            // P_16 to P_19 are primitive bytes: never null, 0 on a new object, and always present
            // in the output at their propOrder position.
            @XmlElement(name = "P_16", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p16;
            @XmlElement(name = "P_17", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p17;
            @XmlElement(name = "P_18", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p18;
            @XmlElement(name = "P_18A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p18A;
            @XmlElement(name = "P_19", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p19;
            // P_19A is a String, not a byte, and its annotation carries defaultValue "false". The
            // Java field still starts as null and the setter accepts any text, so the default does
            // not fill the field on a newly constructed object.
            @XmlElement(name = "P_19A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", defaultValue = "false")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p19A;
            // Same pattern as P_19A. P_19A, P_19B and P_19C are independent strings, and none of
            // them is checked against the P_19 byte.
            @XmlElement(name = "P_19B", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", defaultValue = "false")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p19B;
            @XmlElement(name = "P_19C", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", defaultValue = "false")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p19C;
            // P_22 is a primitive byte written between P_19C and P_22A.
            @XmlElement(name = "P_22", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p22;
            // Optional xs:date, written after P_22.
            @XmlElement(name = "P_22A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p22A;
            // Start of the optional P_22B token strings. Each is collapsed when read and omitted
            // when null, and propOrder writes P_22BMK, P_22BMD, P_22BK, P_22BNR and P_22BRP before
            // P_22B and its numbered variants.
            @XmlElement(name = "P_22BMK", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22BMK;
            @XmlElement(name = "P_22BMD", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22BMD;
            @XmlElement(name = "P_22BK", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22BK;
            @XmlElement(name = "P_22BNR", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22BNR;
            @XmlElement(name = "P_22BRP", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22BRP;
            // P_22B comes after that group in the output and is followed by P_22B1 through P_22B4
            // and then P_22BT.
            @XmlElement(name = "P_22B", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22B;
            @XmlElement(name = "P_22B1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22B1;
            @XmlElement(name = "P_22B2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22B2;
            @XmlElement(name = "P_22B3", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22B3;
            @XmlElement(name = "P_22B4", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22B4;
            @XmlElement(name = "P_22BT", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22BT;
            // P_22C, P_22C1, P_22D and P_22D1 continue the optional strings, written in that order
            // before P_23.
            @XmlElement(name = "P_22C", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22C;
            @XmlElement(name = "P_22C1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22C1;
            @XmlElement(name = "P_22D", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22D;
            @XmlElement(name = "P_22D1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p22D1;
            // P_23 is primitive again, so it is always written, with 0 by default.
            @XmlElement(name = "P_23", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte p23;
            // P_PMarzy is the last primitive. The P_PMarzy_2 and P_PMarzy_3_x fields after it use
            // the Byte wrapper, so those are omitted when null while this one always appears.
            @XmlElement(name = "P_PMarzy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected byte ppMarzy;
            // Wrapper fields here can be left null to keep the element out of the output, which
            // the primitive fields above cannot do.
            @XmlElement(name = "P_PMarzy_2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte ppMarzy2;
            @XmlElement(name = "P_PMarzy_3_1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte ppMarzy31;
            @XmlElement(name = "P_PMarzy_3_2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte ppMarzy32;
            @XmlElement(name = "P_PMarzy_3_3", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte ppMarzy33;

            // Primitive getters never return null, and a value of 0 cannot be told apart from a
            // value that was never set.
            public byte getP16() {
                return this.p16;
            }

            public void setP16(byte value) {
                this.p16 = value;
            }

            public byte getP17() {
                return this.p17;
            }

            public void setP17(byte value) {
                this.p17 = value;
            }

            public byte getP18() {
                return this.p18;
            }

            public void setP18(byte value) {
                this.p18 = value;
            }

            public byte getP18A() {
                return this.p18A;
            }

            public void setP18A(byte value) {
                this.p18A = value;
            }

            public byte getP19() {
                return this.p19;
            }

            public void setP19(byte value) {
                this.p19 = value;
            }

            // Returns null when the value was never set, or when the element was absent from a
            // document that was read.
            public String getP19A() {
                return this.p19A;
            }

            public void setP19A(String value) {
                this.p19A = value;
            }

            public String getP19B() {
                return this.p19B;
            }

            public void setP19B(String value) {
                this.p19B = value;
            }

            public String getP19C() {
                return this.p19C;
            }

            public void setP19C(String value) {
                this.p19C = value;
            }

            public byte getP22() {
                return this.p22;
            }

            public void setP22(byte value) {
                this.p22 = value;
            }

            // The calendar is returned by reference, so changing it afterwards changes what this
            // object will marshal.
            public XMLGregorianCalendar getP22A() {
                return this.p22A;
            }

            public void setP22A(XMLGregorianCalendar value) {
                this.p22A = value;
            }

            public String getP22BMK() {
                return this.p22BMK;
            }

            public void setP22BMK(String value) {
                this.p22BMK = value;
            }

            public String getP22BMD() {
                return this.p22BMD;
            }

            public void setP22BMD(String value) {
                this.p22BMD = value;
            }

            public String getP22BK() {
                return this.p22BK;
            }

            public void setP22BK(String value) {
                this.p22BK = value;
            }

            public String getP22BNR() {
                return this.p22BNR;
            }

            public void setP22BNR(String value) {
                this.p22BNR = value;
            }

            public String getP22BRP() {
                return this.p22BRP;
            }

            public void setP22BRP(String value) {
                this.p22BRP = value;
            }

            public String getP22B() {
                return this.p22B;
            }

            public void setP22B(String value) {
                this.p22B = value;
            }

            public String getP22B1() {
                return this.p22B1;
            }

            public void setP22B1(String value) {
                this.p22B1 = value;
            }

            public String getP22B2() {
                return this.p22B2;
            }

            public void setP22B2(String value) {
                this.p22B2 = value;
            }

            public String getP22B3() {
                return this.p22B3;
            }

            public void setP22B3(String value) {
                this.p22B3 = value;
            }

            public String getP22B4() {
                return this.p22B4;
            }

            public void setP22B4(String value) {
                this.p22B4 = value;
            }

            public String getP22BT() {
                return this.p22BT;
            }

            public void setP22BT(String value) {
                this.p22BT = value;
            }

            public String getP22C() {
                return this.p22C;
            }

            public void setP22C(String value) {
                this.p22C = value;
            }

            public String getP22C1() {
                return this.p22C1;
            }

            public void setP22C1(String value) {
                this.p22C1 = value;
            }

            public String getP22D() {
                return this.p22D;
            }

            public void setP22D(String value) {
                this.p22D = value;
            }

            public String getP22D1() {
                return this.p22D1;
            }

            public void setP22D1(String value) {
                this.p22D1 = value;
            }

            public byte getP23() {
                return this.p23;
            }

            public void setP23(byte value) {
                this.p23 = value;
            }

            // The accessor names capitalise PP (getPPMarzy) while the element name is P_PMarzy;
            // the name mapping comes only from the field annotation.
            public byte getPPMarzy() {
                return this.ppMarzy;
            }

            public void setPPMarzy(byte value) {
                this.ppMarzy = value;
            }

            // Wrapper getters may return null, so a caller unboxing into a primitive byte must
            // check first or get a NullPointerException.
            public Byte getPPMarzy2() {
                return this.ppMarzy2;
            }

            public void setPPMarzy2(Byte value) {
                this.ppMarzy2 = value;
            }

            public Byte getPPMarzy31() {
                return this.ppMarzy31;
            }

            public void setPPMarzy31(Byte value) {
                this.ppMarzy31 = value;
            }

            public Byte getPPMarzy32() {
                return this.ppMarzy32;
            }

            public void setPPMarzy32(Byte value) {
                this.ppMarzy32 = value;
            }

            public Byte getPPMarzy33() {
                return this.ppMarzy33;
            }

            public void setPPMarzy33(Byte value) {
                this.ppMarzy33 = value;
            }
        }

        // Anonymous type for each DaneFaKorygowanej entry: a required date and two required token
        // strings, written in the order listed in propOrder.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"dataWystFaKorygowanej", "nrFaKorygowanej", "nrKSeFFaKorygowanej"})
        public static class DaneFaKorygowanej {
            // Required, but a null value is still accepted by the setter and simply left out of
            // the output.
            @XmlElement(name = "DataWystFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar dataWystFaKorygowanej;
            @XmlElement(name = "NrFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String nrFaKorygowanej;
            @XmlElement(name = "NrKSeFFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String nrKSeFFaKorygowanej;

            public XMLGregorianCalendar getDataWystFaKorygowanej() {
                return this.dataWystFaKorygowanej;
            }

            public void setDataWystFaKorygowanej(XMLGregorianCalendar value) {
                this.dataWystFaKorygowanej = value;
            }

            public String getNrFaKorygowanej() {
                return this.nrFaKorygowanej;
            }

            public void setNrFaKorygowanej(String value) {
                this.nrFaKorygowanej = value;
            }

            public String getNrKSeFFaKorygowanej() {
                return this.nrKSeFFaKorygowanej;
            }

            public void setNrKSeFFaKorygowanej(String value) {
                this.nrKSeFFaKorygowanej = value;
            }
        }

        // Anonymous type grouping the line items. The count and the two decimal values are plain
        // stored fields, none of them derived from the faWiersz list, so adding or removing lines
        // leaves them unchanged until the caller sets them again.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"liczbaWierszyFaktury", "wartoscWierszyFaktury1", "wartoscWierszyFaktury2", "faWiersz"})
        public static class FaWiersze {
            // Required nonNegativeInteger element. BigInteger can hold negative values and nothing
            // here checks the sign; the schema type only feeds JAXB's schema generation.
            @XmlElement(name = "LiczbaWierszyFaktury", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger liczbaWierszyFaktury;
            // Two optional decimals written between the count and the first FaWiersz.
            @XmlElement(name = "WartoscWierszyFaktury1", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal wartoscWierszyFaktury1;
            @XmlElement(name = "WartoscWierszyFaktury2", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal wartoscWierszyFaktury2;
            // Repeated, required FaWiersz elements; an empty list writes none of them.
            @XmlElement(name = "FaWiersz", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            protected List<FaWiersz> faWiersz;

            public BigInteger getLiczbaWierszyFaktury() {
                return this.liczbaWierszyFaktury;
            }

            public void setLiczbaWierszyFaktury(BigInteger value) {
                this.liczbaWierszyFaktury = value;
            }

            public BigDecimal getWartoscWierszyFaktury1() {
                return this.wartoscWierszyFaktury1;
            }

            public void setWartoscWierszyFaktury1(BigDecimal value) {
                this.wartoscWierszyFaktury1 = value;
            }

            public BigDecimal getWartoscWierszyFaktury2() {
                return this.wartoscWierszyFaktury2;
            }

            public void setWartoscWierszyFaktury2(BigDecimal value) {
                this.wartoscWierszyFaktury2 = value;
            }

            // Live list of lines; the order in which items are added is the order they appear in
            // the output.
            public List<FaWiersz> getFaWiersz() {
                if (this.faWiersz == null)
                    this.faWiersz = new ArrayList<>();
                return this.faWiersz;
            }

            // Anonymous type for one FaWiersz line, where only NrWierszaFa is flagged required.
            // Text children are collapsed token strings, amounts are BigDecimal, a few codes are
            // BigInteger, and GTU and Procedura use types declared elsewhere in this package.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"nrWierszaFa", "uuid", "p6A", "p7", "gtin", "pkWiU", "cn", "pkob", "dodatkoweInfo", "p8A", "p8B", "p9A", "p9B", "p10", "p11", "p11A", "p12", "p12XII", "p12Procedura", "kwotaAkcyzy", "gtu", "procedura", "kursWaluty"})
            public static class FaWiersz {
                // Required line number element. No check ties it to the item's position in the
                // list or to LiczbaWierszyFaktury, so duplicate or skipped numbers are written as
                // given.
                @XmlElement(name = "NrWierszaFa", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger nrWierszaFa;
                // The element name is UU_ID while the field is uuid and the accessors use UUID.
                // The stored string is neither parsed nor generated here.
                @XmlElement(name = "UU_ID", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String uuid;
                // Optional per-line xs:date.
                @XmlElement(name = "P_6A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar p6A;
                // Token strings P_7, GTIN, PKWiU, CN, PKOB and DodatkoweInfo follow in that order.
                // Each is omitted when null and collapsed when read; none is checked for length or
                // character set.
                @XmlElement(name = "P_7", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p7;
                @XmlElement(name = "GTIN", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String gtin;
                @XmlElement(name = "PKWiU", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String pkWiU;
                @XmlElement(name = "CN", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String cn;
                @XmlElement(name = "PKOB", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String pkob;
                @XmlElement(name = "DodatkoweInfo", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String dodatkoweInfo;
                // P_8A is a token string while P_8B is a decimal; the two sit next to each other
                // in propOrder.
                @XmlElement(name = "P_8A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p8A;
                @XmlElement(name = "P_8B", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p8B;
                // P_9A, P_9B, P_10, P_11 and P_11A are independent decimals. The model never
                // multiplies, sums or rounds them, so consistency between them is up to the
                // caller.
                @XmlElement(name = "P_9A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p9A;
                @XmlElement(name = "P_9B", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p9B;
                @XmlElement(name = "P_10", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p10;
                @XmlElement(name = "P_11", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p11;
                @XmlElement(name = "P_11A", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p11A;
                // P_12 is text rather than a number, so it is stored as given and never parsed.
                @XmlElement(name = "P_12", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p12;
                // P_12_XII is a decimal and P_12_Procedura a BigInteger; the field names drop the
                // underscores that the element names contain.
                @XmlElement(name = "P_12_XII", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p12XII;
                @XmlElement(name = "P_12_Procedura", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigInteger p12Procedura;
                // Optional decimal written before GTU. In ZamowienieWiersz the matching
                // KwotaAkcyzyZ instead comes after GTUZ and ProceduraZ.
                @XmlElement(name = "KwotaAkcyzy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal kwotaAkcyzy;
                // GTU and Procedura use types declared elsewhere in this package and are marked
                // with the token schema type.
                @XmlElement(name = "GTU", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "token")
                protected TGTU gtu;
                @XmlElement(name = "Procedura", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "token")
                protected TOznaczenieProcedury procedura;
                // Last child of a line: an optional decimal, kept with its full scale.
                @XmlElement(name = "KursWaluty", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal kursWaluty;

                public BigInteger getNrWierszaFa() {
                    return this.nrWierszaFa;
                }

                public void setNrWierszaFa(BigInteger value) {
                    this.nrWierszaFa = value;
                }

                // getUUID and setUUID read and write the uuid field, which is bound to the element
                // UU_ID.
                public String getUUID() {
                    return this.uuid;
                }

                public void setUUID(String value) {
                    this.uuid = value;
                }

                public XMLGregorianCalendar getP6A() {
                    return this.p6A;
                }

                public void setP6A(XMLGregorianCalendar value) {
                    this.p6A = value;
                }

                public String getP7() {
                    return this.p7;
                }

                public void setP7(String value) {
                    this.p7 = value;
                }

                public String getGTIN() {
                    return this.gtin;
                }

                public void setGTIN(String value) {
                    this.gtin = value;
                }

                public String getPKWiU() {
                    return this.pkWiU;
                }

                public void setPKWiU(String value) {
                    this.pkWiU = value;
                }

                public String getCN() {
                    return this.cn;
                }

                public void setCN(String value) {
                    this.cn = value;
                }

                public String getPKOB() {
                    return this.pkob;
                }

                public void setPKOB(String value) {
                    this.pkob = value;
                }

                public String getDodatkoweInfo() {
                    return this.dodatkoweInfo;
                }

                public void setDodatkoweInfo(String value) {
                    this.dodatkoweInfo = value;
                }

                public String getP8A() {
                    return this.p8A;
                }

                public void setP8A(String value) {
                    this.p8A = value;
                }

                public BigDecimal getP8B() {
                    return this.p8B;
                }

                public void setP8B(BigDecimal value) {
                    this.p8B = value;
                }

                public BigDecimal getP9A() {
                    return this.p9A;
                }

                public void setP9A(BigDecimal value) {
                    this.p9A = value;
                }

                public BigDecimal getP9B() {
                    return this.p9B;
                }

                public void setP9B(BigDecimal value) {
                    this.p9B = value;
                }

                public BigDecimal getP10() {
                    return this.p10;
                }

                public void setP10(BigDecimal value) {
                    this.p10 = value;
                }

                public BigDecimal getP11() {
                    return this.p11;
                }

                public void setP11(BigDecimal value) {
                    this.p11 = value;
                }

                public BigDecimal getP11A() {
                    return this.p11A;
                }

                public void setP11A(BigDecimal value) {
                    this.p11A = value;
                }

                public String getP12() {
                    return this.p12;
                }

                public void setP12(String value) {
                    this.p12 = value;
                }

                public BigDecimal getP12XII() {
                    return this.p12XII;
                }

                public void setP12XII(BigDecimal value) {
                    this.p12XII = value;
                }

                public BigInteger getP12Procedura() {
                    return this.p12Procedura;
                }

                public void setP12Procedura(BigInteger value) {
                    this.p12Procedura = value;
                }

                public BigDecimal getKwotaAkcyzy() {
                    return this.kwotaAkcyzy;
                }

                public void setKwotaAkcyzy(BigDecimal value) {
                    this.kwotaAkcyzy = value;
                }

                public TGTU getGTU() {
                    return this.gtu;
                }

                public void setGTU(TGTU value) {
                    this.gtu = value;
                }

                public TOznaczenieProcedury getProcedura() {
                    return this.procedura;
                }

                public void setProcedura(TOznaczenieProcedury value) {
                    this.procedura = value;
                }

                public BigDecimal getKursWaluty() {
                    return this.kursWaluty;
                }

                public void setKursWaluty(BigDecimal value) {
                    this.kursWaluty = value;
                }
            }
        }

        // Anonymous type with two required xs:date elements, written P_6_Od then P_6_Do. Nothing
        // compares them, so a later first date is stored and written unchanged.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"p6Od", "p6Do"})
        public static class OkresFa {
            @XmlElement(name = "P_6_Od", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p6Od;
            @XmlElement(name = "P_6_Do", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p6Do;

            // Returns null on a new OkresFa even though the element is required; the caller sets
            // both dates.
            public XMLGregorianCalendar getP6Od() {
                return this.p6Od;
            }

            public void setP6Od(XMLGregorianCalendar value) {
                this.p6Od = value;
            }

            public XMLGregorianCalendar getP6Do() {
                return this.p6Do;
            }

            public void setP6Do(XMLGregorianCalendar value) {
                this.p6Do = value;
            }
        }

        // Anonymous type for Platnosc. Its scalar flags use Byte wrappers and are omitted when
        // null, partial payments and due dates are repeated nested blocks, and two lists share the
        // TRachunekBankowy type but are written under different element names. Output order
        // follows propOrder and ends with Skonto.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"zaplacono", "dataZaplaty", "zaplataCzesciowa", "platnosciCzesciowe", "terminyPlatnosci", "formaPlatnosci", "platnoscInna", "opisPlatnosci", "rachunekBankowy", "rachunekBankowyFaktora", "skonto"})
        public static class Platnosc {
            // Optional Byte flag followed by an optional xs:date. They are independent fields, and
            // here neither requires the other.
            @XmlElement(name = "Zaplacono", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte zaplacono;
            @XmlElement(name = "DataZaplaty", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar dataZaplaty;
            // The ZaplataCzesciowa flag comes before the repeated PlatnosciCzesciowe blocks; this
            // class does not keep the flag and the list in step.
            @XmlElement(name = "ZaplataCzesciowa", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte zaplataCzesciowa;
            @XmlElement(name = "PlatnosciCzesciowe", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<PlatnosciCzesciowe> platnosciCzesciowe;
            // Repeated TerminyPlatnosci blocks, each with a required date.
            @XmlElement(name = "TerminyPlatnosci", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<TerminyPlatnosci> terminyPlatnosci;
            // FormaPlatnosci is a BigInteger code, while PlatnoscInna is a Byte flag followed by
            // the OpisPlatnosci text.
            @XmlElement(name = "FormaPlatnosci", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigInteger formaPlatnosci;
            @XmlElement(name = "PlatnoscInna", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte platnoscInna;
            @XmlElement(name = "OpisPlatnosci", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String opisPlatnosci;
            // Both lists hold TRachunekBankowy objects, and only the element name, RachunekBankowy
            // or RachunekBankowyFaktora, tells them apart in the output. Adding to the other
            // getter's list writes the same data under the other element name without any error.
            @XmlElement(name = "RachunekBankowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<TRachunekBankowy> rachunekBankowy;
            @XmlElement(name = "RachunekBankowyFaktora", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<TRachunekBankowy> rachunekBankowyFaktora;
            // Optional Skonto, written last in Platnosc.
            @XmlElement(name = "Skonto", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Skonto skonto;

            public Byte getZaplacono() {
                return this.zaplacono;
            }

            public void setZaplacono(Byte value) {
                this.zaplacono = value;
            }

            public XMLGregorianCalendar getDataZaplaty() {
                return this.dataZaplaty;
            }

            public void setDataZaplaty(XMLGregorianCalendar value) {
                this.dataZaplaty = value;
            }

            public Byte getZaplataCzesciowa() {
                return this.zaplataCzesciowa;
            }

            public void setZaplataCzesciowa(Byte value) {
                this.zaplataCzesciowa = value;
            }

            // Live list of partial payments, created empty on first call. Amounts added here are
            // not summed into any other field.
            public List<PlatnosciCzesciowe> getPlatnosciCzesciowe() {
                if (this.platnosciCzesciowe == null)
                    this.platnosciCzesciowe = new ArrayList<>();
                return this.platnosciCzesciowe;
            }

            public List<TerminyPlatnosci> getTerminyPlatnosci() {
                if (this.terminyPlatnosci == null)
                    this.terminyPlatnosci = new ArrayList<>();
                return this.terminyPlatnosci;
            }

            public BigInteger getFormaPlatnosci() {
                return this.formaPlatnosci;
            }

            public void setFormaPlatnosci(BigInteger value) {
                this.formaPlatnosci = value;
            }

            public Byte getPlatnoscInna() {
                return this.platnoscInna;
            }

            public void setPlatnoscInna(Byte value) {
                this.platnoscInna = value;
            }

            public String getOpisPlatnosci() {
                return this.opisPlatnosci;
            }

            public void setOpisPlatnosci(String value) {
                this.opisPlatnosci = value;
            }

            // Returns the live list for RachunekBankowy. It is a separate list object from the one
            // returned by getRachunekBankowyFaktora, even though both hold the same type.
            public List<TRachunekBankowy> getRachunekBankowy() {
                if (this.rachunekBankowy == null)
                    this.rachunekBankowy = new ArrayList<>();
                return this.rachunekBankowy;
            }

            public List<TRachunekBankowy> getRachunekBankowyFaktora() {
                if (this.rachunekBankowyFaktora == null)
                    this.rachunekBankowyFaktora = new ArrayList<>();
                return this.rachunekBankowyFaktora;
            }

            public Skonto getSkonto() {
                return this.skonto;
            }

            public void setSkonto(Skonto value) {
                this.skonto = value;
            }

            // Anonymous type for one partial payment: a required decimal and a required xs:date.
            // Several of them in the list are written in list order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"kwotaZaplatyCzesciowej", "dataZaplatyCzesciowej"})
            public static class PlatnosciCzesciowe {
                @XmlElement(name = "KwotaZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                protected BigDecimal kwotaZaplatyCzesciowej;
                @XmlElement(name = "DataZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar dataZaplatyCzesciowej;

                public BigDecimal getKwotaZaplatyCzesciowej() {
                    return this.kwotaZaplatyCzesciowej;
                }

                public void setKwotaZaplatyCzesciowej(BigDecimal value) {
                    this.kwotaZaplatyCzesciowej = value;
                }

                public XMLGregorianCalendar getDataZaplatyCzesciowej() {
                    return this.dataZaplatyCzesciowej;
                }

                public void setDataZaplatyCzesciowej(XMLGregorianCalendar value) {
                    this.dataZaplatyCzesciowej = value;
                }
            }

            // Anonymous type with two required token strings. WysokoscSkonta is text rather than a
            // decimal, so it is neither parsed nor checked as a number.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"warunkiSkonta", "wysokoscSkonta"})
            public static class Skonto {
                @XmlElement(name = "WarunkiSkonta", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String warunkiSkonta;
                @XmlElement(name = "WysokoscSkonta", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String wysokoscSkonta;

                public String getWarunkiSkonta() {
                    return this.warunkiSkonta;
                }

                public void setWarunkiSkonta(String value) {
                    this.warunkiSkonta = value;
                }

                public String getWysokoscSkonta() {
                    return this.wysokoscSkonta;
                }

                public void setWysokoscSkonta(String value) {
                    this.wysokoscSkonta = value;
                }
            }

            // Anonymous type for one due-date entry: a required xs:date and an optional collapsed
            // token string.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"terminPlatnosci", "terminPlatnosciOpis"})
            public static class TerminyPlatnosci {
                @XmlElement(name = "TerminPlatnosci", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar terminPlatnosci;
                @XmlElement(name = "TerminPlatnosciOpis", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String terminPlatnosciOpis;

                public XMLGregorianCalendar getTerminPlatnosci() {
                    return this.terminPlatnosci;
                }

                public void setTerminPlatnosci(XMLGregorianCalendar value) {
                    this.terminPlatnosci = value;
                }

                public String getTerminPlatnosciOpis() {
                    return this.terminPlatnosciOpis;
                }

                public void setTerminPlatnosciOpis(String value) {
                    this.terminPlatnosciOpis = value;
                }
            }
        }

        // Anonymous type Podmiot1K. PrefiksPodatnika is optional, DaneIdentyfikacyjne uses
        // TPodmiot1 as in Podmiot1, and Adres is required. Unlike Podmiot1, it has no NrEORI,
        // contact or status children.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"prefiksPodatnika", "daneIdentyfikacyjne", "adres"})
        public static class Podmiot1K {
            @XmlElement(name = "PrefiksPodatnika", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlSchemaType(name = "normalizedString")
            protected TKodyKrajowUE prefiksPodatnika;
            @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            protected TPodmiot1 daneIdentyfikacyjne;
            @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            protected TAdres2 adres;

            public TKodyKrajowUE getPrefiksPodatnika() {
                return this.prefiksPodatnika;
            }

            public void setPrefiksPodatnika(TKodyKrajowUE value) {
                this.prefiksPodatnika = value;
            }

            public TPodmiot1 getDaneIdentyfikacyjne() {
                return this.daneIdentyfikacyjne;
            }

            public void setDaneIdentyfikacyjne(TPodmiot1 value) {
                this.daneIdentyfikacyjne = value;
            }

            public TAdres2 getAdres() {
                return this.adres;
            }

            public void setAdres(TAdres2 value) {
                this.adres = value;
            }
        }

        // Anonymous type Podmiot2K. It mirrors Podmiot1K but identifies with TPodmiot and makes
        // Adres optional; any number of these may be added through getPodmiot2K.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"prefiksNabywcy", "daneIdentyfikacyjne", "adres"})
        public static class Podmiot2K {
            @XmlElement(name = "PrefiksNabywcy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlSchemaType(name = "normalizedString")
            protected TKodyKrajowUE prefiksNabywcy;
            @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            protected TPodmiot daneIdentyfikacyjne;
            @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected TAdres2 adres;

            public TKodyKrajowUE getPrefiksNabywcy() {
                return this.prefiksNabywcy;
            }

            public void setPrefiksNabywcy(TKodyKrajowUE value) {
                this.prefiksNabywcy = value;
            }

            public TPodmiot getDaneIdentyfikacyjne() {
                return this.daneIdentyfikacyjne;
            }

            public void setDaneIdentyfikacyjne(TPodmiot value) {
                this.daneIdentyfikacyjne = value;
            }

            public TAdres2 getAdres() {
                return this.adres;
            }

            public void setAdres(TAdres2 value) {
                this.adres = value;
            }
        }

        // Anonymous type for Rozliczenie. The two sums and the two final decimals are plain fields
        // and are not derived from the Obciazenia and Odliczenia lists: with entries of 10.00 and
        // 5.00 in Obciazenia, SumaObciazen stays null until the caller sets 15.00 itself.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"obciazenia", "sumaObciazen", "odliczenia", "sumaOdliczen", "doZaplaty", "doRozliczenia"})
        public static class Rozliczenie {
            @XmlElement(name = "Obciazenia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<Obciazenia> obciazenia;
            @XmlElement(name = "SumaObciazen", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal sumaObciazen;
            @XmlElement(name = "Odliczenia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<Odliczenia> odliczenia;
            @XmlElement(name = "SumaOdliczen", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal sumaOdliczen;
            @XmlElement(name = "DoZaplaty", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal doZaplaty;
            @XmlElement(name = "DoRozliczenia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal doRozliczenia;

            // Live list of Obciazenia entries; appending here changes nothing else in Rozliczenie.
            public List<Obciazenia> getObciazenia() {
                if (this.obciazenia == null)
                    this.obciazenia = new ArrayList<>();
                return this.obciazenia;
            }

            public BigDecimal getSumaObciazen() {
                return this.sumaObciazen;
            }

            public void setSumaObciazen(BigDecimal value) {
                this.sumaObciazen = value;
            }

            public List<Odliczenia> getOdliczenia() {
                if (this.odliczenia == null)
                    this.odliczenia = new ArrayList<>();
                return this.odliczenia;
            }

            public BigDecimal getSumaOdliczen() {
                return this.sumaOdliczen;
            }

            public void setSumaOdliczen(BigDecimal value) {
                this.sumaOdliczen = value;
            }

            public BigDecimal getDoZaplaty() {
                return this.doZaplaty;
            }

            public void setDoZaplaty(BigDecimal value) {
                this.doZaplaty = value;
            }

            public BigDecimal getDoRozliczenia() {
                return this.doRozliczenia;
            }

            public void setDoRozliczenia(BigDecimal value) {
                this.doRozliczenia = value;
            }

            // Anonymous type for one Obciazenia entry: a required decimal Kwota and a required
            // token Powod.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"kwota", "powod"})
            public static class Obciazenia {
                @XmlElement(name = "Kwota", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                protected BigDecimal kwota;
                @XmlElement(name = "Powod", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String powod;

                public BigDecimal getKwota() {
                    return this.kwota;
                }

                public void setKwota(BigDecimal value) {
                    this.kwota = value;
                }

                public String getPowod() {
                    return this.powod;
                }

                public void setPowod(String value) {
                    this.powod = value;
                }
            }

            // Same shape and element names as Obciazenia, but a separate class, so neither list
            // can hold the other's entries; in the XML only the parent element name differs.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"kwota", "powod"})
            public static class Odliczenia {
                @XmlElement(name = "Kwota", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                protected BigDecimal kwota;
                @XmlElement(name = "Powod", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String powod;

                public BigDecimal getKwota() {
                    return this.kwota;
                }

                public void setKwota(BigDecimal value) {
                    this.kwota = value;
                }

                public String getPowod() {
                    return this.powod;
                }

                public void setPowod(String value) {
                    this.powod = value;
                }
            }
        }

        // Anonymous type WarunkiTransakcji. Four of its children are repeated lists with lazy
        // getters and no setters, and the other four are optional single values. propOrder writes
        // Umowy, Zamowienia, NrPartiiTowaru, WarunkiDostawy, KursUmowny, WalutaUmowna, Transport
        // and PodmiotPosredniczacy.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"umowy", "zamowienia", "nrPartiiTowaru", "warunkiDostawy", "kursUmowny", "walutaUmowna", "transport", "podmiotPosredniczacy"})
        public static class WarunkiTransakcji {
            @XmlElement(name = "Umowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<Umowy> umowy;
            @XmlElement(name = "Zamowienia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<Zamowienia> zamowienia;
            // Repeated token strings, each collapsed when read.
            @XmlElement(name = "NrPartiiTowaru", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected List<String> nrPartiiTowaru;
            @XmlElement(name = "WarunkiDostawy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String warunkiDostawy;
            // KursUmowny and WalutaUmowna are separate optional fields; setting one neither
            // requires nor fills the other.
            @XmlElement(name = "KursUmowny", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected BigDecimal kursUmowny;
            @XmlElement(name = "WalutaUmowna", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlSchemaType(name = "normalizedString")
            protected TKodWaluty walutaUmowna;
            // Repeated Transport blocks, each of which needs its WysylkaZ and WysylkaDo addresses.
            @XmlElement(name = "Transport", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected List<Transport> transport;
            // Optional Byte flag, the last child.
            @XmlElement(name = "PodmiotPosredniczacy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected Byte podmiotPosredniczacy;

            // Lazily created like every list here. An Umowy entry with both fields null still adds
            // an empty element.
            public List<Umowy> getUmowy() {
                if (this.umowy == null)
                    this.umowy = new ArrayList<>();
                return this.umowy;
            }

            public List<Zamowienia> getZamowienia() {
                if (this.zamowienia == null)
                    this.zamowienia = new ArrayList<>();
                return this.zamowienia;
            }

            public List<String> getNrPartiiTowaru() {
                if (this.nrPartiiTowaru == null)
                    this.nrPartiiTowaru = new ArrayList<>();
                return this.nrPartiiTowaru;
            }

            public String getWarunkiDostawy() {
                return this.warunkiDostawy;
            }

            public void setWarunkiDostawy(String value) {
                this.warunkiDostawy = value;
            }

            public BigDecimal getKursUmowny() {
                return this.kursUmowny;
            }

            public void setKursUmowny(BigDecimal value) {
                this.kursUmowny = value;
            }

            public TKodWaluty getWalutaUmowna() {
                return this.walutaUmowna;
            }

            public void setWalutaUmowna(TKodWaluty value) {
                this.walutaUmowna = value;
            }

            public List<Transport> getTransport() {
                if (this.transport == null)
                    this.transport = new ArrayList<>();
                return this.transport;
            }

            public Byte getPodmiotPosredniczacy() {
                return this.podmiotPosredniczacy;
            }

            public void setPodmiotPosredniczacy(Byte value) {
                this.podmiotPosredniczacy = value;
            }

            // Anonymous type for one Transport entry. RodzajTransportu is a BigInteger code,
            // TransportInny a Byte flag with OpisInnegoTransportu text beside it, and the cargo
            // fields follow the same code, flag and text pattern. Two dateTime fields come next,
            // and the last three children are a required TAdres2, a list of TAdres2 and another
            // required TAdres2.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"rodzajTransportu", "transportInny", "opisInnegoTransportu", "przewoznik", "nrZleceniaTransportu", "opisLadunku", "ladunekInny", "opisInnegoLadunku", "jednostkaOpakowania", "dataGodzRozpTransportu", "dataGodzZakTransportu", "wysylkaZ", "wysylkaPrzez", "wysylkaDo"})
            public static class Transport {
                // The code and the flag may both be set at once; nothing here makes them
                // exclusive.
                @XmlElement(name = "RodzajTransportu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigInteger rodzajTransportu;
                @XmlElement(name = "TransportInny", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected Byte transportInny;
                @XmlElement(name = "OpisInnegoTransportu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String opisInnegoTransportu;
                // Optional nested Przewoznik with a required identification and a required
                // address.
                @XmlElement(name = "Przewoznik", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected Przewoznik przewoznik;
                @XmlElement(name = "NrZleceniaTransportu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String nrZleceniaTransportu;
                // OpisLadunku holds a BigInteger, not text; LadunekInny and OpisInnegoLadunku
                // follow it as a Byte flag and a string.
                @XmlElement(name = "OpisLadunku", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigInteger opisLadunku;
                @XmlElement(name = "LadunekInny", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected Byte ladunekInny;
                @XmlElement(name = "OpisInnegoLadunku", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String opisInnegoLadunku;
                @XmlElement(name = "JednostkaOpakowania", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String jednostkaOpakowania;
                // The two elements are bound as xs:dateTime, so unlike the xs:date fields
                // elsewhere in this model they carry a time part; nothing compares the two values.
                @XmlElement(name = "DataGodzRozpTransportu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "dateTime")
                protected XMLGregorianCalendar dataGodzRozpTransportu;
                @XmlElement(name = "DataGodzZakTransportu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "dateTime")
                protected XMLGregorianCalendar dataGodzZakTransportu;
                // Required WysylkaZ, then the repeated WysylkaPrzez list, then required WysylkaDo;
                // the WysylkaPrzez entries keep their list order between the two.
                @XmlElement(name = "WysylkaZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                protected TAdres2 wysylkaZ;
                @XmlElement(name = "WysylkaPrzez", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected List<TAdres2> wysylkaPrzez;
                @XmlElement(name = "WysylkaDo", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                protected TAdres2 wysylkaDo;

                public BigInteger getRodzajTransportu() {
                    return this.rodzajTransportu;
                }

                public void setRodzajTransportu(BigInteger value) {
                    this.rodzajTransportu = value;
                }

                public Byte getTransportInny() {
                    return this.transportInny;
                }

                public void setTransportInny(Byte value) {
                    this.transportInny = value;
                }

                public String getOpisInnegoTransportu() {
                    return this.opisInnegoTransportu;
                }

                public void setOpisInnegoTransportu(String value) {
                    this.opisInnegoTransportu = value;
                }

                public Przewoznik getPrzewoznik() {
                    return this.przewoznik;
                }

                public void setPrzewoznik(Przewoznik value) {
                    this.przewoznik = value;
                }

                public String getNrZleceniaTransportu() {
                    return this.nrZleceniaTransportu;
                }

                public void setNrZleceniaTransportu(String value) {
                    this.nrZleceniaTransportu = value;
                }

                public BigInteger getOpisLadunku() {
                    return this.opisLadunku;
                }

                public void setOpisLadunku(BigInteger value) {
                    this.opisLadunku = value;
                }

                public Byte getLadunekInny() {
                    return this.ladunekInny;
                }

                public void setLadunekInny(Byte value) {
                    this.ladunekInny = value;
                }

                public String getOpisInnegoLadunku() {
                    return this.opisInnegoLadunku;
                }

                public void setOpisInnegoLadunku(String value) {
                    this.opisInnegoLadunku = value;
                }

                public String getJednostkaOpakowania() {
                    return this.jednostkaOpakowania;
                }

                public void setJednostkaOpakowania(String value) {
                    this.jednostkaOpakowania = value;
                }

                public XMLGregorianCalendar getDataGodzRozpTransportu() {
                    return this.dataGodzRozpTransportu;
                }

                public void setDataGodzRozpTransportu(XMLGregorianCalendar value) {
                    this.dataGodzRozpTransportu = value;
                }

                public XMLGregorianCalendar getDataGodzZakTransportu() {
                    return this.dataGodzZakTransportu;
                }

                public void setDataGodzZakTransportu(XMLGregorianCalendar value) {
                    this.dataGodzZakTransportu = value;
                }

                public TAdres2 getWysylkaZ() {
                    return this.wysylkaZ;
                }

                public void setWysylkaZ(TAdres2 value) {
                    this.wysylkaZ = value;
                }

                // Live list of intermediate addresses, created empty on first call; insertion
                // order is output order.
                public List<TAdres2> getWysylkaPrzez() {
                    if (this.wysylkaPrzez == null)
                        this.wysylkaPrzez = new ArrayList<>();
                    return this.wysylkaPrzez;
                }

                public TAdres2 getWysylkaDo() {
                    return this.wysylkaDo;
                }

                public void setWysylkaDo(TAdres2 value) {
                    this.wysylkaDo = value;
                }

                // Anonymous type Przewoznik: a required TPodmiot identification and a required
                // TAdres2 written under the element name AdresPrzewoznika.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"daneIdentyfikacyjne", "adresPrzewoznika"})
                public static class Przewoznik {
                    @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                    protected TPodmiot daneIdentyfikacyjne;
                    @XmlElement(name = "AdresPrzewoznika", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                    protected TAdres2 adresPrzewoznika;

                    public TPodmiot getDaneIdentyfikacyjne() {
                        return this.daneIdentyfikacyjne;
                    }

                    public void setDaneIdentyfikacyjne(TPodmiot value) {
                        this.daneIdentyfikacyjne = value;
                    }

                    public TAdres2 getAdresPrzewoznika() {
                        return this.adresPrzewoznika;
                    }

                    public void setAdresPrzewoznika(TAdres2 value) {
                        this.adresPrzewoznika = value;
                    }
                }
            }

            // Anonymous type for one Umowy entry, with an optional date and an optional number. An
            // instance with both fields null is still written, as an empty Umowy element.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"dataUmowy", "nrUmowy"})
            public static class Umowy {
                @XmlElement(name = "DataUmowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar dataUmowy;
                @XmlElement(name = "NrUmowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String nrUmowy;

                public XMLGregorianCalendar getDataUmowy() {
                    return this.dataUmowy;
                }

                public void setDataUmowy(XMLGregorianCalendar value) {
                    this.dataUmowy = value;
                }

                public String getNrUmowy() {
                    return this.nrUmowy;
                }

                public void setNrUmowy(String value) {
                    this.nrUmowy = value;
                }
            }

            // Same pattern as Umowy, for Zamowienia entries. This is a different class from the
            // Zamowienie section further down, which has its own line list.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"dataZamowienia", "nrZamowienia"})
            public static class Zamowienia {
                @XmlElement(name = "DataZamowienia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar dataZamowienia;
                @XmlElement(name = "NrZamowienia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String nrZamowienia;

                public XMLGregorianCalendar getDataZamowienia() {
                    return this.dataZamowienia;
                }

                public void setDataZamowienia(XMLGregorianCalendar value) {
                    this.dataZamowienia = value;
                }

                public String getNrZamowienia() {
                    return this.nrZamowienia;
                }

                public void setNrZamowienia(String value) {
                    this.nrZamowienia = value;
                }
            }
        }

        // Anonymous type Zamowienie. Its count and total are required but stored independently of
        // the zamowienieWiersz list, as in FaWiersze: adding a third ZamowienieWiersz leaves
        // LiczbaWierszyZamowienia at whatever was last set.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"liczbaWierszyZamowienia", "wartoscZamowienia", "zamowienieWiersz"})
        public static class Zamowienie {
            @XmlElement(name = "LiczbaWierszyZamowienia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger liczbaWierszyZamowienia;
            @XmlElement(name = "WartoscZamowienia", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            protected BigDecimal wartoscZamowienia;
            // Required repeated element; an empty list writes none.
            @XmlElement(name = "ZamowienieWiersz", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
            protected List<ZamowienieWiersz> zamowienieWiersz;

            public BigInteger getLiczbaWierszyZamowienia() {
                return this.liczbaWierszyZamowienia;
            }

            public void setLiczbaWierszyZamowienia(BigInteger value) {
                this.liczbaWierszyZamowienia = value;
            }

            public BigDecimal getWartoscZamowienia() {
                return this.wartoscZamowienia;
            }

            public void setWartoscZamowienia(BigDecimal value) {
                this.wartoscZamowienia = value;
            }

            // Live list; list order is the order the ZamowienieWiersz elements are written in.
            public List<ZamowienieWiersz> getZamowienieWiersz() {
                if (this.zamowienieWiersz == null)
                    this.zamowienieWiersz = new ArrayList<>();
                return this.zamowienieWiersz;
            }

            // Anonymous type for one ZamowienieWiersz line. Its children follow FaWiersz with a Z
            // suffix but differ: there is no date, no P_9B, P_10, P_11 or P_11A, and there are
            // P_11NettoZ and P_11VatZ instead. ProceduraZ uses TOznaczenieProceduryZ rather than
            // TOznaczenieProcedury, and KwotaAkcyzyZ comes after GTUZ and ProceduraZ. No shared
            // supertype links the two line classes, so values are copied between them field by
            // field.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"nrWierszaZam", "uuidz", "p7Z", "gtinz", "pkWiUZ", "cnz", "pkobz", "dodatkoweInfoZ", "p8AZ", "p8BZ", "p9AZ", "p11NettoZ", "p11VatZ", "p12Z", "p12ZXII", "p12ZProcedura", "gtuz", "proceduraZ", "kwotaAkcyzyZ", "kursWalutyZ"})
            public static class ZamowienieWiersz {
                // Required nonNegativeInteger; neither the sign nor uniqueness among lines is
                // checked.
                @XmlElement(name = "NrWierszaZam", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger nrWierszaZam;
                // The element UU_IDZ is bound to the field uuidz, and the accessors use UUIDZ.
                @XmlElement(name = "UU_IDZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String uuidz;
                @XmlElement(name = "P_7Z", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p7Z;
                @XmlElement(name = "GTINZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String gtinz;
                @XmlElement(name = "PKWiUZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String pkWiUZ;
                @XmlElement(name = "CNZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String cnz;
                @XmlElement(name = "PKOBZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String pkobz;
                @XmlElement(name = "DodatkoweInfoZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String dodatkoweInfoZ;
                @XmlElement(name = "P_8AZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p8AZ;
                // P_8BZ and P_9AZ are decimals. P_11NettoZ and P_11VatZ are two separately stored
                // decimals that this class never adds together.
                @XmlElement(name = "P_8BZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p8BZ;
                @XmlElement(name = "P_9AZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p9AZ;
                @XmlElement(name = "P_11NettoZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p11NettoZ;
                @XmlElement(name = "P_11VatZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p11VatZ;
                // P_12Z is text, P_12Z_XII is a decimal and P_12Z_Procedura is a BigInteger.
                @XmlElement(name = "P_12Z", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p12Z;
                @XmlElement(name = "P_12Z_XII", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal p12ZXII;
                @XmlElement(name = "P_12Z_Procedura", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigInteger p12ZProcedura;
                // GTUZ reuses TGTU from FaWiersz, while ProceduraZ has its own type
                // TOznaczenieProceduryZ.
                @XmlElement(name = "GTUZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "token")
                protected TGTU gtuz;
                @XmlElement(name = "ProceduraZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                @XmlSchemaType(name = "token")
                protected TOznaczenieProceduryZ proceduraZ;
                @XmlElement(name = "KwotaAkcyzyZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal kwotaAkcyzyZ;
                @XmlElement(name = "KursWalutyZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
                protected BigDecimal kursWalutyZ;

                public BigInteger getNrWierszaZam() {
                    return this.nrWierszaZam;
                }

                public void setNrWierszaZam(BigInteger value) {
                    this.nrWierszaZam = value;
                }

                public String getUUIDZ() {
                    return this.uuidz;
                }

                public void setUUIDZ(String value) {
                    this.uuidz = value;
                }

                public String getP7Z() {
                    return this.p7Z;
                }

                public void setP7Z(String value) {
                    this.p7Z = value;
                }

                public String getGTINZ() {
                    return this.gtinz;
                }

                public void setGTINZ(String value) {
                    this.gtinz = value;
                }

                public String getPKWiUZ() {
                    return this.pkWiUZ;
                }

                public void setPKWiUZ(String value) {
                    this.pkWiUZ = value;
                }

                public String getCNZ() {
                    return this.cnz;
                }

                public void setCNZ(String value) {
                    this.cnz = value;
                }

                public String getPKOBZ() {
                    return this.pkobz;
                }

                public void setPKOBZ(String value) {
                    this.pkobz = value;
                }

                public String getDodatkoweInfoZ() {
                    return this.dodatkoweInfoZ;
                }

                public void setDodatkoweInfoZ(String value) {
                    this.dodatkoweInfoZ = value;
                }

                public String getP8AZ() {
                    return this.p8AZ;
                }

                public void setP8AZ(String value) {
                    this.p8AZ = value;
                }

                public BigDecimal getP8BZ() {
                    return this.p8BZ;
                }

                public void setP8BZ(BigDecimal value) {
                    this.p8BZ = value;
                }

                public BigDecimal getP9AZ() {
                    return this.p9AZ;
                }

                public void setP9AZ(BigDecimal value) {
                    this.p9AZ = value;
                }

                public BigDecimal getP11NettoZ() {
                    return this.p11NettoZ;
                }

                public void setP11NettoZ(BigDecimal value) {
                    this.p11NettoZ = value;
                }

                public BigDecimal getP11VatZ() {
                    return this.p11VatZ;
                }

                public void setP11VatZ(BigDecimal value) {
                    this.p11VatZ = value;
                }

                public String getP12Z() {
                    return this.p12Z;
                }

                public void setP12Z(String value) {
                    this.p12Z = value;
                }

                public BigDecimal getP12ZXII() {
                    return this.p12ZXII;
                }

                public void setP12ZXII(BigDecimal value) {
                    this.p12ZXII = value;
                }

                public BigInteger getP12ZProcedura() {
                    return this.p12ZProcedura;
                }

                public void setP12ZProcedura(BigInteger value) {
                    this.p12ZProcedura = value;
                }

                public TGTU getGTUZ() {
                    return this.gtuz;
                }

                public void setGTUZ(TGTU value) {
                    this.gtuz = value;
                }

                public TOznaczenieProceduryZ getProceduraZ() {
                    return this.proceduraZ;
                }

                public void setProceduraZ(TOznaczenieProceduryZ value) {
                    this.proceduraZ = value;
                }

                public BigDecimal getKwotaAkcyzyZ() {
                    return this.kwotaAkcyzyZ;
                }

                public void setKwotaAkcyzyZ(BigDecimal value) {
                    this.kwotaAkcyzyZ = value;
                }

                public BigDecimal getKursWalutyZ() {
                    return this.kursWalutyZ;
                }

                public void setKursWalutyZ(BigDecimal value) {
                    this.kursWalutyZ = value;
                }
            }
        }
    }

    // Anonymous type Podmiot1. PrefiksPodatnika, NrEORI, AdresKoresp, Email, Telefon and
    // StatusInfoPodatnika are optional, while DaneIdentyfikacyjne and Adres are required. The
    // TPodmiot1 identification type used here and in Podmiot1K differs from the TPodmiot used by
    // every other party class.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"prefiksPodatnika", "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "email", "telefon", "statusInfoPodatnika"})
    public static class Podmiot1 {
        @XmlElement(name = "PrefiksPodatnika", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlSchemaType(name = "normalizedString")
        protected TKodyKrajowUE prefiksPodatnika;
        // Optional NrEORI token string, collapsed when read.
        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        // Required TPodmiot1; its own children are defined with that type elsewhere in this
        // package.
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TPodmiot1 daneIdentyfikacyjne;
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected TAdres2 adresKoresp;
        // Email is a token string: surrounding whitespace is removed when read, and its format is
        // not checked.
        @XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String email;
        // Any number of Telefon strings, each written as its own element in list order.
        @XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> telefon;
        // Optional BigInteger StatusInfoPodatnika, written last.
        @XmlElement(name = "StatusInfoPodatnika", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigInteger statusInfoPodatnika;

        public TKodyKrajowUE getPrefiksPodatnika() {
            return this.prefiksPodatnika;
        }

        public void setPrefiksPodatnika(TKodyKrajowUE value) {
            this.prefiksPodatnika = value;
        }

        public String getNrEORI() {
            return this.nrEORI;
        }

        public void setNrEORI(String value) {
            this.nrEORI = value;
        }

        public TPodmiot1 getDaneIdentyfikacyjne() {
            return this.daneIdentyfikacyjne;
        }

        public void setDaneIdentyfikacyjne(TPodmiot1 value) {
            this.daneIdentyfikacyjne = value;
        }

        public TAdres2 getAdres() {
            return this.adres;
        }

        public void setAdres(TAdres2 value) {
            this.adres = value;
        }

        public TAdres2 getAdresKoresp() {
            return this.adresKoresp;
        }

        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }

        public String getEmail() {
            return this.email;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        // Live list, created empty on first call; there is no setter for replacing it.
        public List<String> getTelefon() {
            if (this.telefon == null)
                this.telefon = new ArrayList<>();
            return this.telefon;
        }

        public BigInteger getStatusInfoPodatnika() {
            return this.statusInfoPodatnika;
        }

        public void setStatusInfoPodatnika(BigInteger value) {
            this.statusInfoPodatnika = value;
        }
    }

    // Anonymous type Podmiot2. It has the same leading children as Podmiot1, except that
    // DaneIdentyfikacyjne is a TPodmiot, Adres is optional, and the last child is NrKlienta text
    // rather than a BigInteger status.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"prefiksNabywcy", "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "email", "telefon", "nrKlienta"})
    public static class Podmiot2 {
        @XmlElement(name = "PrefiksNabywcy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlSchemaType(name = "normalizedString")
        protected TKodyKrajowUE prefiksNabywcy;
        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TPodmiot daneIdentyfikacyjne;
        // Optional here, unlike the required Adres of Podmiot1 and Podmiot3.
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected TAdres2 adresKoresp;
        @XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String email;
        @XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> telefon;
        // Token string written last; it is not tied to the NrKlienta of any Podmiot3 entry.
        @XmlElement(name = "NrKlienta", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrKlienta;

        public TKodyKrajowUE getPrefiksNabywcy() {
            return this.prefiksNabywcy;
        }

        public void setPrefiksNabywcy(TKodyKrajowUE value) {
            this.prefiksNabywcy = value;
        }

        public String getNrEORI() {
            return this.nrEORI;
        }

        public void setNrEORI(String value) {
            this.nrEORI = value;
        }

        public TPodmiot getDaneIdentyfikacyjne() {
            return this.daneIdentyfikacyjne;
        }

        public void setDaneIdentyfikacyjne(TPodmiot value) {
            this.daneIdentyfikacyjne = value;
        }

        public TAdres2 getAdres() {
            return this.adres;
        }

        public void setAdres(TAdres2 value) {
            this.adres = value;
        }

        public TAdres2 getAdresKoresp() {
            return this.adresKoresp;
        }

        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }

        public String getEmail() {
            return this.email;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        public List<String> getTelefon() {
            if (this.telefon == null)
                this.telefon = new ArrayList<>();
            return this.telefon;
        }

        public String getNrKlienta() {
            return this.nrKlienta;
        }

        public void setNrKlienta(String value) {
            this.nrKlienta = value;
        }
    }

    // Anonymous type Podmiot3, repeatable under the root, with no prefix element. After the
    // contact children come Rola as a BigInteger code, RolaInna as a Byte flag, OpisRoli text,
    // Udzial as a decimal, and NrKlienta. Nothing here makes Rola and RolaInna exclusive or puts
    // bounds on Udzial.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "email", "telefon", "rola", "rolaInna", "opisRoli", "udzial", "nrKlienta"})
    public static class Podmiot3 {
        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TPodmiot daneIdentyfikacyjne;
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected TAdres2 adresKoresp;
        @XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String email;
        @XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> telefon;
        // Rola and RolaInna are independent: a null Rola with a RolaInna of 1 writes only
        // RolaInna.
        @XmlElement(name = "Rola", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigInteger rola;
        @XmlElement(name = "RolaInna", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected Byte rolaInna;
        @XmlElement(name = "OpisRoli", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String opisRoli;
        // Udzial keeps its scale, so 50 and 50.00 are written differently.
        @XmlElement(name = "Udzial", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected BigDecimal udzial;
        @XmlElement(name = "NrKlienta", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrKlienta;

        public String getNrEORI() {
            return this.nrEORI;
        }

        public void setNrEORI(String value) {
            this.nrEORI = value;
        }

        public TPodmiot getDaneIdentyfikacyjne() {
            return this.daneIdentyfikacyjne;
        }

        public void setDaneIdentyfikacyjne(TPodmiot value) {
            this.daneIdentyfikacyjne = value;
        }

        public TAdres2 getAdres() {
            return this.adres;
        }

        public void setAdres(TAdres2 value) {
            this.adres = value;
        }

        public TAdres2 getAdresKoresp() {
            return this.adresKoresp;
        }

        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }

        public String getEmail() {
            return this.email;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        // Each Podmiot3 has its own Telefon list, separate from the lists of the other parties.
        public List<String> getTelefon() {
            if (this.telefon == null)
                this.telefon = new ArrayList<>();
            return this.telefon;
        }

        public BigInteger getRola() {
            return this.rola;
        }

        public void setRola(BigInteger value) {
            this.rola = value;
        }

        public Byte getRolaInna() {
            return this.rolaInna;
        }

        public void setRolaInna(Byte value) {
            this.rolaInna = value;
        }

        public String getOpisRoli() {
            return this.opisRoli;
        }

        public void setOpisRoli(String value) {
            this.opisRoli = value;
        }

        public BigDecimal getUdzial() {
            return this.udzial;
        }

        public void setUdzial(BigDecimal value) {
            this.udzial = value;
        }

        public String getNrKlienta() {
            return this.nrKlienta;
        }

        public void setNrKlienta(String value) {
            this.nrKlienta = value;
        }
    }

    // Anonymous type PodmiotUpowazniony. Its contact elements are named EmailPU and TelefonPU
    // rather than Email and Telefon, and RolaPU is a required BigInteger that is still simply
    // omitted when null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "emailPU", "telefonPU", "rolaPU"})
    public static class PodmiotUpowazniony {
        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TPodmiot daneIdentyfikacyjne;
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected TAdres2 adresKoresp;
        // The PU suffix exists in both the field names and the element names, so accessors for
        // this class are not interchangeable with those of the other parties.
        @XmlElement(name = "EmailPU", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String emailPU;
        @XmlElement(name = "TelefonPU", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> telefonPU;
        // Required BigInteger code; no range is checked.
        @XmlElement(name = "RolaPU", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", required = true)
        protected BigInteger rolaPU;

        public String getNrEORI() {
            return this.nrEORI;
        }

        public void setNrEORI(String value) {
            this.nrEORI = value;
        }

        public TPodmiot getDaneIdentyfikacyjne() {
            return this.daneIdentyfikacyjne;
        }

        public void setDaneIdentyfikacyjne(TPodmiot value) {
            this.daneIdentyfikacyjne = value;
        }

        public TAdres2 getAdres() {
            return this.adres;
        }

        public void setAdres(TAdres2 value) {
            this.adres = value;
        }

        public TAdres2 getAdresKoresp() {
            return this.adresKoresp;
        }

        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }

        public String getEmailPU() {
            return this.emailPU;
        }

        public void setEmailPU(String value) {
            this.emailPU = value;
        }

        public List<String> getTelefonPU() {
            if (this.telefonPU == null)
                this.telefonPU = new ArrayList<>();
            return this.telefonPU;
        }

        public BigInteger getRolaPU() {
            return this.rolaPU;
        }

        public void setRolaPU(BigInteger value) {
            this.rolaPU = value;
        }
    }

    // Anonymous type Stopka with two optional repeated children, Informacje followed by Rejestry.
    // Both lists are created lazily and have no setters.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"informacje", "rejestry"})
    public static class Stopka {
        @XmlElement(name = "Informacje", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected List<Informacje> informacje;
        @XmlElement(name = "Rejestry", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
        protected List<Rejestry> rejestry;

        // Live list; entries are written in insertion order before any Rejestry.
        public List<Informacje> getInformacje() {
            if (this.informacje == null)
                this.informacje = new ArrayList<>();
            return this.informacje;
        }

        public List<Rejestry> getRejestry() {
            if (this.rejestry == null)
                this.rejestry = new ArrayList<>();
            return this.rejestry;
        }

        // Anonymous type Informacje holding one optional string. StopkaFaktury has neither the
        // whitespace adapter nor the token schema type, so line breaks and repeated spaces survive
        // reading, unlike most text in this model.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"stopkaFaktury"})
        public static class Informacje {
            @XmlElement(name = "StopkaFaktury", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected String stopkaFaktury;

            public String getStopkaFaktury() {
                return this.stopkaFaktury;
            }

            public void setStopkaFaktury(String value) {
                this.stopkaFaktury = value;
            }
        }

        // Anonymous type Rejestry. PelnaNazwa is an adapted token, KRS and REGON are plain strings
        // read with their whitespace intact, and BDO is collapsed when read but declares no schema
        // type. None of the four is checked for length or for digits.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"pelnaNazwa", "krs", "regon", "bdo"})
        public static class Rejestry {
            @XmlElement(name = "PelnaNazwa", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String pelnaNazwa;
            // KRS and REGON have no adapter, so a value read as " 123 " keeps its spaces.
            @XmlElement(name = "KRS", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected String krs;
            @XmlElement(name = "REGON", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            protected String regon;
            @XmlElement(name = "BDO", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String bdo;

            public String getPelnaNazwa() {
                return this.pelnaNazwa;
            }

            public void setPelnaNazwa(String value) {
                this.pelnaNazwa = value;
            }

            public String getKRS() {
                return this.krs;
            }

            public void setKRS(String value) {
                this.krs = value;
            }

            public String getREGON() {
                return this.regon;
            }

            public void setREGON(String value) {
                this.regon = value;
            }

            // getBDO and setBDO use capitals while the field is bdo; JAXB writes the value as BDO
            // because of the field annotation.
            public String getBDO() {
                return this.bdo;
            }

            public void setBDO(String value) {
                this.bdo = value;
            }
        }
    }
}
