/*
 * Maps one invoice XML document, rooted at the Faktura element, onto a tree of plain Java objects
 * that JAXB can marshal and unmarshal. FakturaV2 holds the top-level sections. The nested static
 * classes hold each section's elements, down to lines, payments, transport and parties. They also
 * refer to types declared elsewhere in the package, such as TNaglowek, TAdres2 and the TPodmiot
 * types. With field access, JAXB reads and writes the annotated fields directly, so the getters
 * and setters are only the Java-side API and hold no logic beyond lazily creating lists. A caller
 * builds the tree top-down with setters and the live lists, then passes the root to a Marshaller;
 * unmarshalling fills the same fields in reverse.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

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
 * XmlRootElement appears only on this class, so a FakturaV2 can go straight to a Marshaller as a
 * whole document; a nested class marshalled on its own would need a JAXBElement wrapper. An empty
 * XmlType name makes the mapped type anonymous. The propOrder array lists Java field names, not
 * element names. Renaming a field without updating this array makes JAXBContext creation fail with
 * an annotation error, and reordering the array reorders the XML output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"naglowek", "podmiot1", "podmiot2", "podmiot3",
        "podmiotUpowazniony", "fa", "stopka"})
@XmlRootElement(name = "Faktura", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
public class FakturaV2 {

    // The flag required = true is recorded in the mapping and in any schema generated from it. A
    // Marshaller with no Schema set does not reject a null here, though; a null reference field is
    // simply left out of the output. Callers must therefore set Naglowek, Podmiot1, Podmiot2 and
    // Fa themselves before marshalling.
    @XmlElement(name = "Naglowek", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
    protected TNaglowek naglowek;
    @XmlElement(name = "Podmiot1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
    protected Podmiot1 podmiot1;
    // Podmiot2 is required like Podmiot1, but it maps to a different nested class with its own
    // fields and order. An object of one type cannot be assigned to the other.
    @XmlElement(name = "Podmiot2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
    protected Podmiot2 podmiot2;
    // Repeating element: each list entry is written as one Podmiot3 element, in list order, and an
    // empty or null list writes none. There is no setter, so entries are added through
    // getPodmiot3().
    @XmlElement(name = "Podmiot3", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
    protected List<Podmiot3> podmiot3;
    // Optional single element: it is left out when null and written once when set. It sits between
    // Podmiot3 and Fa in the output, as propOrder fixes.
    @XmlElement(name = "PodmiotUpowazniony", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
    protected PodmiotUpowazniony podmiotUpowazniony;
    // Fa is the largest subtree and must be set before marshalling. A null reference here only
    // omits the element; nothing reports the gap.
    @XmlElement(name = "Fa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
    protected Fa fa;
    // An empty Stopka object, with both of its lists empty, is still written as an empty Stopka
    // element, because JAXB writes any non-null object. Leave the field null to omit the element
    // entirely.
    @XmlElement(name = "Stopka", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
    protected Stopka stopka;

    // Returns the stored reference, not a copy, so changes made through the returned object show
    // up in this invoice's next marshalled output.
    public TNaglowek getNaglowek() {
        return naglowek;
    }

    
    // Stores the reference as given, without copying. Passing null removes the Naglowek element
    // from the next marshalled output.
    public void setNaglowek(TNaglowek value) {
        this.naglowek = value;
    }

    
    public Podmiot1 getPodmiot1() {
        return podmiot1;
    }

    
    public void setPodmiot1(Podmiot1 value) {
        this.podmiot1 = value;
    }

    
    public Podmiot2 getPodmiot2() {
        return podmiot2;
    }

    
    public void setPodmiot2(Podmiot2 value) {
        this.podmiot2 = value;
    }

    
    // Creates the list on first access and stores it, so the method never returns null and hands
    // back the live backing list. getPodmiot3().add(x) adds an element to the document, and
    // clear() removes them all. Calling it on an unmarshalled document with no Podmiot3 elements
    // swaps the null field for an empty list, which marshals the same way.
    public List<Podmiot3> getPodmiot3() {
        if (podmiot3 == null) {
            podmiot3 = new ArrayList<>();
        }
        return this.podmiot3;
    }

    
    public PodmiotUpowazniony getPodmiotUpowazniony() {
        return podmiotUpowazniony;
    }

    public void setPodmiotUpowazniony(PodmiotUpowazniony value) {
        this.podmiotUpowazniony = value;
    }

    public Fa getFa() {
        return fa;
    }

    
    // Replaces the whole Fa subtree, including its line list. Any FaWiersz entries added through
    // the previous Fa's live list stay with that old object and are no longer written.
    public void setFa(Fa value) {
        this.fa = value;
    }

    
    public Stopka getStopka() {
        return stopka;
    }

    
    public void setStopka(Stopka value) {
        this.stopka = value;
    }


    // Fa carries the longest sequence in the document. It starts with a currency code and dates,
    // then the P_13_x and P_14_x amounts paired per group, then the total P_15 and the Adnotacje
    // block. Correction data and the FaWiersz line items follow, and the Rozliczenie, Platnosc,
    // WarunkiTransakcji and Zamowienie blocks come last. Because propOrder is given, Java field
    // declaration order has no effect on the output; only the array decides it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"kodWaluty", "p1", "p1M", "p2", "wz", "p6", "okresFa",
            "p131", "p141", "p141W", "p132", "p142", "p142W", "p133", "p143", "p143W", "p134",
            "p144", "p144W", "p135", "p145", "p1361", "p1362", "p1363", "p137", "p138", "p139",
            "p1310", "p1311", "p15", "kursWalutyZ", "adnotacje", "rodzajFaktury",
            "przyczynaKorekty", "typKorekty", "daneFaKorygowanej", "okresFaKorygowanej",
            "nrFaKorygowany", "podmiot1K", "podmiot2K", "p15ZK", "kursWalutyZK", "zaliczkaCzesciowa",
            "fp", "tp", "dodatkowyOpis", "fakturaZaliczkowa", "zwrotAkcyzy", "faWiersz",
            "rozliczenie", "platnosc", "warunkiTransakcji", "zamowienie"})
    public static class Fa {

        // The normalizedString schema type describes the lexical form in a generated schema. How
        // the value is turned into text depends on the mapping of TKodWaluty itself. The element
        // is required, so a null here just drops it from the output.
        @XmlElement(name = "KodWaluty", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        @XmlSchemaType(name = "normalizedString")
        protected TKodWaluty kodWaluty;
        // With the date schema type, JAXB writes the calendar in xs:date form: year, month and
        // day, plus a timezone only if one is set on the calendar. An hour or minute set on the
        // same calendar is not written.
        @XmlElement(name = "P_1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar p1;
        // CollapsedStringAdapter works only on the read side. Unmarshalling trims leading and
        // trailing whitespace and turns each inner run of spaces, tabs or line breaks into one
        // space, so "  A   B " becomes "A B". On marshal the string is written unchanged, so
        // callers who need collapsed output must collapse the text themselves.
        @XmlElement(name = "P_1M", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String p1M;
        // Required token with the same read-only collapsing: a value read as " X1 " comes back as
        // "X1", but a value set with surrounding spaces is written with them.
        @XmlElement(name = "P_2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String p2;
        // For a List<String>, JAXB applies the adapter to each entry on its own, so every WZ
        // element is collapsed separately when read. Each list entry is written as its own WZ
        // element.
        @XmlElement(name = "WZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected List<String> wz;
        // Optional date, written only when non-null. OkresFa, declared next, holds a range of two
        // required dates instead. Nothing in this class stops both P_6 and OkresFa from being set;
        // whichever are non-null are written, P_6 first.
        @XmlElement(name = "P_6", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar p6;
        // Single optional block. When set, both of its dates are marked required, so a half-filled
        // OkresFa still marshals but drops the null date.
        @XmlElement(name = "OkresFa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected OkresFa okresFa;
        // The P_13_x and P_14_x amounts are independent nullable BigDecimal fields. No sum, rate
        // or rounding is computed here, and each is written only when non-null, with the scale it
        // carries. For example, new BigDecimal("100.50") is written as 100.50, while new
        // BigDecimal("100.5") is written as 100.5, so callers should fix the scale with setScale
        // before setting.
        @XmlElement(name = "P_13_1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p131;
        @XmlElement(name = "P_14_1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p141;
        // Each W variant sits directly after its base amount in propOrder (P_13_1, P_14_1, then
        // P_14_1W), so the fields of one group come out together, in that order, whenever they are
        // set.
        @XmlElement(name = "P_14_1W", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p141W;
        @XmlElement(name = "P_13_2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p132;
        @XmlElement(name = "P_14_2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p142;
        @XmlElement(name = "P_14_2W", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p142W;
        @XmlElement(name = "P_13_3", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p133;
        @XmlElement(name = "P_14_3", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p143;
        @XmlElement(name = "P_14_3W", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p143W;
        @XmlElement(name = "P_13_4", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p134;
        @XmlElement(name = "P_14_4", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p144;
        @XmlElement(name = "P_14_4W", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p144W;
        @XmlElement(name = "P_13_5", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p135;
        @XmlElement(name = "P_14_5", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p145;
        // The three P_13_6_x amounts have no matching P_14 fields. They follow P_14_5 in propOrder
        // and come ahead of P_13_7 through P_13_11.
        @XmlElement(name = "P_13_6_1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p1361;
        @XmlElement(name = "P_13_6_2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p1362;
        @XmlElement(name = "P_13_6_3", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p1363;
        @XmlElement(name = "P_13_7", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p137;
        @XmlElement(name = "P_13_8", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p138;
        @XmlElement(name = "P_13_9", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p139;
        @XmlElement(name = "P_13_10", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p1310;
        @XmlElement(name = "P_13_11", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p1311;
        // The required total is stored, not derived. Setting P_13_1 to 100.00 and P_14_1 to 23.00
        // leaves P_15 null until the caller sets it, and a null total is left out of the output.
        @XmlElement(name = "P_15", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected BigDecimal p15;
        // Optional BigDecimal written right after P_15. Like the other amounts, it keeps whatever
        // scale the caller gave it.
        @XmlElement(name = "KursWalutyZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal kursWalutyZ;
        // The caller must create and set Adnotacje. Its P_16 to P_23 flags are primitive bytes, so
        // a freshly built Adnotacje already marshals those flags as 0.
        @XmlElement(name = "Adnotacje", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected Adnotacje adnotacje;
        // The token schema type only labels the lexical form. The written text comes from the
        // mapping of TRodzajFaktury.
        @XmlElement(name = "RodzajFaktury", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        @XmlSchemaType(name = "token")
        protected TRodzajFaktury rodzajFaktury;
        // The fields from PrzyczynaKorekty to KursWalutyZK are all optional and independent in
        // this class. None is tied to another, so the caller decides which to fill, and each null
        // one is left out.
        @XmlElement(name = "PrzyczynaKorekty", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String przyczynaKorekty;
        // Held as a BigInteger with no range check, so any integer set here is written as given,
        // in plain decimal form.
        @XmlElement(name = "TypKorekty", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigInteger typKorekty;
        // Repeating list with no setter: each DaneFaKorygowanej entry becomes one element, in list
        // order, and entries are added through the getter.
        @XmlElement(name = "DaneFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<DaneFaKorygowanej> daneFaKorygowanej;
        @XmlElement(name = "OkresFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String okresFaKorygowanej;
        @XmlElement(name = "NrFaKorygowany", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrFaKorygowany;
        // Podmiot1K is a single optional block, while Podmiot2K on the next field is a list. The
        // two types have different fields and cannot stand in for each other.
        @XmlElement(name = "Podmiot1K", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Podmiot1K podmiot1K;
        @XmlElement(name = "Podmiot2K", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<Podmiot2K> podmiot2K;
        // Optional amount written after the Podmiot2K entries; it is stored as set, with no
        // rounding.
        @XmlElement(name = "P_15ZK", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal p15ZK;
        @XmlElement(name = "KursWalutyZK", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal kursWalutyZK;
        // Each ZaliczkaCzesciowa entry carries its own required date and amount, so adding an
        // entry without setting both still writes it, minus the missing child.
        @XmlElement(name = "ZaliczkaCzesciowa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<ZaliczkaCzesciowa> zaliczkaCzesciowa;
        // A wrapper Byte, not a primitive: null leaves FP out entirely, while any set value, 0
        // included, is written. Contrast the primitive flags in Adnotacje, which cannot be
        // omitted.
        @XmlElement(name = "FP", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Byte fp;
        @XmlElement(name = "TP", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Byte tp;
        // Each TKluczWartosc entry is written as one DodatkowyOpis element, in list order.
        @XmlElement(name = "DodatkowyOpis", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<TKluczWartosc> dodatkowyOpis;
        // Repeating list. Each FakturaZaliczkowa entry holds up to three optional children, and an
        // entry with all three null still produces an empty element.
        @XmlElement(name = "FakturaZaliczkowa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<FakturaZaliczkowa> fakturaZaliczkowa;
        // Optional Byte flag, written after FakturaZaliczkowa and before the line list when
        // non-null.
        @XmlElement(name = "ZwrotAkcyzy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Byte zwrotAkcyzy;
        // Line items are written in list order. The NrWierszaFa number inside each FaWiersz is set
        // by the caller and not taken from the list position, so inserting or removing an entry
        // does not renumber the others.
        @XmlElement(name = "FaWiersz", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<FaWiersz> faWiersz;
        // These four trailing blocks are optional single objects, written after the line list in
        // the order Rozliczenie, Platnosc, WarunkiTransakcji, Zamowienie.
        @XmlElement(name = "Rozliczenie", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Rozliczenie rozliczenie;
        @XmlElement(name = "Platnosc", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Platnosc platnosc;
        @XmlElement(name = "WarunkiTransakcji", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected WarunkiTransakcji warunkiTransakcji;
        @XmlElement(name = "Zamowienie", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Zamowienie zamowienie;


        public TKodWaluty getKodWaluty() {
            return kodWaluty;
        }

        public void setKodWaluty(TKodWaluty value) {
            this.kodWaluty = value;
        }

        // Returns the stored calendar itself. XMLGregorianCalendar is mutable, so changing the
        // returned object changes this field's value in the next output.
        public XMLGregorianCalendar getP1() {
            return p1;
        }

        // Stores the caller's calendar without copying. Reusing one XMLGregorianCalendar for P_1
        // and P_6 and later changing it alters both.
        public void setP1(XMLGregorianCalendar value) {
            this.p1 = value;
        }


        public String getP1M() {
            return p1M;
        }

        public void setP1M(String value) {
            this.p1M = value;
        }


        public String getP2() {
            return p2;
        }

        public void setP2(String value) {
            this.p2 = value;
        }


        // The method is named getWZ while the field is wz. With field access the getter name has
        // no effect on the mapping, but propOrder must keep the field spelling "wz". The list is
        // created on first call and returned live.
        public List<String> getWZ() {
            if (wz == null) {
                wz = new ArrayList<String>();
            }
            return this.wz;
        }


        public XMLGregorianCalendar getP6() {
            return p6;
        }

        public void setP6(XMLGregorianCalendar value) {
            this.p6 = value;
        }


        public OkresFa getOkresFa() {
            return okresFa;
        }

        public void setOkresFa(OkresFa value) {
            this.okresFa = value;
        }


        public BigDecimal getP131() {
            return p131;
        }

        public void setP131(BigDecimal value) {
            this.p131 = value;
        }


        public BigDecimal getP141() {
            return p141;
        }

        public void setP141(BigDecimal value) {
            this.p141 = value;
        }

        public BigDecimal getP141W() {
            return p141W;
        }

        public void setP141W(BigDecimal value) {
            this.p141W = value;
        }


        public BigDecimal getP132() {
            return p132;
        }

        public void setP132(BigDecimal value) {
            this.p132 = value;
        }


        public BigDecimal getP142() {
            return p142;
        }

        public void setP142(BigDecimal value) {
            this.p142 = value;
        }

        public BigDecimal getP142W() {
            return p142W;
        }

        public void setP142W(BigDecimal value) {
            this.p142W = value;
        }


        public BigDecimal getP133() {
            return p133;
        }

        public void setP133(BigDecimal value) {
            this.p133 = value;
        }


        public BigDecimal getP143() {
            return p143;
        }

        public void setP143(BigDecimal value) {
            this.p143 = value;
        }

        public BigDecimal getP143W() {
            return p143W;
        }

        public void setP143W(BigDecimal value) {
            this.p143W = value;
        }


        public BigDecimal getP134() {
            return p134;
        }

        public void setP134(BigDecimal value) {
            this.p134 = value;
        }


        public BigDecimal getP144() {
            return p144;
        }

        public void setP144(BigDecimal value) {
            this.p144 = value;
        }

        public BigDecimal getP144W() {
            return p144W;
        }

        public void setP144W(BigDecimal value) {
            this.p144W = value;
        }


        public BigDecimal getP135() {
            return p135;
        }

        public void setP135(BigDecimal value) {
            this.p135 = value;
        }


        public BigDecimal getP145() {
            return p145;
        }

        public void setP145(BigDecimal value) {
            this.p145 = value;
        }


        public BigDecimal getP1361() {
            return p1361;
        }

        public void setP1361(BigDecimal value) {
            this.p1361 = value;
        }

        public BigDecimal getP1362() {
            return p1362;
        }

        public void setP1362(BigDecimal value) {
            this.p1362 = value;
        }

        public BigDecimal getP1363() {
            return p1363;
        }

        public void setP1363(BigDecimal value) {
            this.p1363 = value;
        }


        public BigDecimal getP137() {
            return p137;
        }

        public void setP137(BigDecimal value) {
            this.p137 = value;
        }


        public BigDecimal getP138() {
            return p138;
        }

        public void setP138(BigDecimal value) {
            this.p138 = value;
        }


        public BigDecimal getP139() {
            return p139;
        }

        public void setP139(BigDecimal value) {
            this.p139 = value;
        }


        public BigDecimal getP1310() {
            return p1310;
        }


        public void setP1310(BigDecimal value) {
            this.p1310 = value;
        }


        public BigDecimal getP1311() {
            return p1311;
        }


        public void setP1311(BigDecimal value) {
            this.p1311 = value;
        }


        public BigDecimal getP15() {
            return p15;
        }


        public void setP15(BigDecimal value) {
            this.p15 = value;
        }


        public BigDecimal getKursWalutyZ() {
            return kursWalutyZ;
        }


        public void setKursWalutyZ(BigDecimal value) {
            this.kursWalutyZ = value;
        }


        public Adnotacje getAdnotacje() {
            return adnotacje;
        }


        public void setAdnotacje(Adnotacje value) {
            this.adnotacje = value;
        }


        public TRodzajFaktury getRodzajFaktury() {
            return rodzajFaktury;
        }


        public void setRodzajFaktury(TRodzajFaktury value) {
            this.rodzajFaktury = value;
        }


        public String getPrzyczynaKorekty() {
            return przyczynaKorekty;
        }


        public void setPrzyczynaKorekty(String value) {
            this.przyczynaKorekty = value;
        }


        public BigInteger getTypKorekty() {
            return typKorekty;
        }


        public void setTypKorekty(BigInteger value) {
            this.typKorekty = value;
        }


        // Lazily creates and returns the live list, so the method never returns null. Each added
        // DaneFaKorygowanej is written as a separate element.
        public List<DaneFaKorygowanej> getDaneFaKorygowanej() {
            if (daneFaKorygowanej == null) {
                daneFaKorygowanej = new ArrayList<DaneFaKorygowanej>();
            }
            return this.daneFaKorygowanej;
        }


        public String getOkresFaKorygowanej() {
            return okresFaKorygowanej;
        }


        public void setOkresFaKorygowanej(String value) {
            this.okresFaKorygowanej = value;
        }


        public String getNrFaKorygowany() {
            return nrFaKorygowany;
        }


        public void setNrFaKorygowany(String value) {
            this.nrFaKorygowany = value;
        }


        public Podmiot1K getPodmiot1K() {
            return podmiot1K;
        }


        public void setPodmiot1K(Podmiot1K value) {
            this.podmiot1K = value;
        }


        // Same lazy pattern: the first call stores a new empty list and later calls return that
        // same list.
        public List<Podmiot2K> getPodmiot2K() {
            if (podmiot2K == null) {
                podmiot2K = new ArrayList<Podmiot2K>();
            }
            return this.podmiot2K;
        }


        public BigDecimal getP15ZK() {
            return p15ZK;
        }


        public void setP15ZK(BigDecimal value) {
            this.p15ZK = value;
        }


        public BigDecimal getKursWalutyZK() {
            return kursWalutyZK;
        }


        public void setKursWalutyZK(BigDecimal value) {
            this.kursWalutyZK = value;
        }

        // Never returns null. Clearing the returned list removes every ZaliczkaCzesciowa element
        // from the next output.
        public List<ZaliczkaCzesciowa> getZaliczkaCzesciowa() {
            if (zaliczkaCzesciowa == null) {
                zaliczkaCzesciowa = new ArrayList<>();
            }
            return this.zaliczkaCzesciowa;
        }

        // The getter is named getFP while the field and its propOrder entry are fp. It returns
        // null when FP is absent, so unboxing the result into a byte without a null check throws
        // NullPointerException.
        public Byte getFP() {
            return fp;
        }

        public void setFP(Byte value) {
            this.fp = value;
        }


        public Byte getTP() {
            return tp;
        }

        public void setTP(Byte value) {
            this.tp = value;
        }


        // Returns the live list. Entries keep insertion order, and duplicate entries are written
        // twice.
        public List<TKluczWartosc> getDodatkowyOpis() {
            if (dodatkowyOpis == null) {
                dodatkowyOpis = new ArrayList<TKluczWartosc>();
            }
            return this.dodatkowyOpis;
        }


        // Lazy creation as with the other lists. The returned list is the one JAXB writes from.
        public List<FakturaZaliczkowa> getFakturaZaliczkowa() {
            if (fakturaZaliczkowa == null) {
                fakturaZaliczkowa = new ArrayList<FakturaZaliczkowa>();
            }
            return this.fakturaZaliczkowa;
        }


        public Byte getZwrotAkcyzy() {
            return zwrotAkcyzy;
        }


        public void setZwrotAkcyzy(Byte value) {
            this.zwrotAkcyzy = value;
        }


        // Typical use is getFaWiersz().add(line) once per item. The list is created on first call
        // and is the same object on every later call.
        public List<FaWiersz> getFaWiersz() {
            if (faWiersz == null) {
                faWiersz = new ArrayList<FaWiersz>();
            }
            return this.faWiersz;
        }


        public Rozliczenie getRozliczenie() {
            return rozliczenie;
        }


        public void setRozliczenie(Rozliczenie value) {
            this.rozliczenie = value;
        }


        public Platnosc getPlatnosc() {
            return platnosc;
        }


        public void setPlatnosc(Platnosc value) {
            this.platnosc = value;
        }


        public WarunkiTransakcji getWarunkiTransakcji() {
            return warunkiTransakcji;
        }


        public void setWarunkiTransakcji(WarunkiTransakcji value) {
            this.warunkiTransakcji = value;
        }


        public Zamowienie getZamowienie() {
            return zamowienie;
        }


        public void setZamowienie(Zamowienie value) {
            this.zamowienie = value;
        }


        // The propOrder interleaves primitive flags with three required sub-blocks: P_16, P_17,
        // P_18, P_18A, then Zwolnienie and NoweSrodkiTransportu, then P_23, then PMarzy.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"p16", "p17", "p18", "p18A", "zwolnienie",
                "noweSrodkiTransportu", "p23", "pMarzy"})
        public static class Adnotacje {

            // Primitive byte fields have no null state. They default to 0 and JAXB always writes
            // them, so P_16, P_17, P_18, P_18A and P_23 appear in every marshalled Adnotacje.
            // Values outside -128 to 127 cannot be stored: a cast such as (byte) 200 wraps to -56.
            @XmlElement(name = "P_16", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected byte p16;
            @XmlElement(name = "P_17", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected byte p17;
            @XmlElement(name = "P_18", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected byte p18;
            @XmlElement(name = "P_18A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected byte p18A;
            // A required block. Until the caller sets a Zwolnienie, the element is left out rather
            // than reported.
            @XmlElement(name = "Zwolnienie", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected Zwolnienie zwolnienie;
            // Required, but it holds only optional children, so an empty NoweSrodkiTransportu
            // object is written as an empty element.
            @XmlElement(name = "NoweSrodkiTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected NoweSrodkiTransportu noweSrodkiTransportu;
            @XmlElement(name = "P_23", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected byte p23;
            // Written last in Adnotacje, after the primitive P_23 flag. The field name pMarzy maps
            // to the element PMarzy.
            @XmlElement(name = "PMarzy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected PMarzy pMarzy;


            // Returns the primitive directly. After unmarshalling a document that lacks P_16, the
            // value is 0, which cannot be told apart from an explicit 0.
            public byte getP16() {
                return p16;
            }


            public void setP16(byte value) {
                this.p16 = value;
            }


            public byte getP17() {
                return p17;
            }


            public void setP17(byte value) {
                this.p17 = value;
            }


            public byte getP18() {
                return p18;
            }


            public void setP18(byte value) {
                this.p18 = value;
            }


            public byte getP18A() {
                return p18A;
            }


            public void setP18A(byte value) {
                this.p18A = value;
            }


            public Zwolnienie getZwolnienie() {
                return zwolnienie;
            }


            public void setZwolnienie(Zwolnienie value) {
                this.zwolnienie = value;
            }


            public NoweSrodkiTransportu getNoweSrodkiTransportu() {
                return noweSrodkiTransportu;
            }


            public void setNoweSrodkiTransportu(NoweSrodkiTransportu value) {
                this.noweSrodkiTransportu = value;
            }


            public byte getP23() {
                return p23;
            }


            public void setP23(byte value) {
                this.p23 = value;
            }


            // The getter is named getPMarzy to match the field pMarzy. It returns null until set.
            public PMarzy getPMarzy() {
                return pMarzy;
            }


            public void setPMarzy(PMarzy value) {
                this.pMarzy = value;
            }


            // Holds three optional Byte flags and a repeating NowySrodekTransportu list. P_22N is
            // written after the list, so its place in the output is fixed by propOrder no matter
            // when it is set.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"p22", "p425", "nowySrodekTransportu", "p22N"})
            public static class NoweSrodkiTransportu {

                @XmlElement(name = "P_22", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte p22;
                @XmlElement(name = "P_42_5", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte p425;
                // Repeating list with no setter; each entry is one NowySrodekTransportu element,
                // in list order.
                @XmlElement(name = "NowySrodekTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected List<NowySrodekTransportu> nowySrodekTransportu;
                @XmlElement(name = "P_22N", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte p22N;

                // Returns null when P_22 is absent, since the field is a wrapper Byte and not a
                // primitive.
                public Byte getP22() {
                    return p22;
                }


                public void setP22(Byte value) {
                    this.p22 = value;
                }


                public Byte getP425() {
                    return p425;
                }


                public void setP425(Byte value) {
                    this.p425 = value;
                }


                // Creates the list on first access and returns the same live list afterwards, so
                // the result is never null.
                public List<NowySrodekTransportu> getNowySrodekTransportu() {
                    if (nowySrodekTransportu == null) {
                        nowySrodekTransportu = new ArrayList<NowySrodekTransportu>();
                    }
                    return this.nowySrodekTransportu;
                }


                public Byte getP22N() {
                    return p22N;
                }


                public void setP22N(Byte value) {
                    this.p22N = value;
                }


                // Each entry carries a required date and line number, followed by fifteen optional
                // token strings. Every one of those strings uses the collapsing adapter, so
                // whitespace is normalised only when reading.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"p22A", "pNrWierszaNST", "p22BMK", "p22BMD", "p22BK",
                        "p22BNR", "p22BRP", "p22B", "p22B1", "p22B2", "p22B3", "p22B4", "p22BT", "p22C",
                        "p22C1", "p22D", "p22D1"})
                public static class NowySrodekTransportu {

                    // Required date in xs:date form; a time of day set on the calendar is not
                    // written.
                    @XmlElement(name = "P_22A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                    @XmlSchemaType(name = "date")
                    protected XMLGregorianCalendar p22A;
                    // The nonNegativeInteger schema type only describes the lexical type. The
                    // setter stores any BigInteger, so keeping the value at zero or above is up to
                    // the caller.
                    @XmlElement(name = "P_NrWierszaNST", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger pNrWierszaNST;
                    // The P_22B* to P_22D1 strings are independent and optional, and each is
                    // written only when non-null, in the propOrder sequence. A value read as "  A
                    // B " comes back as "A B".
                    @XmlElement(name = "P_22BMK", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22BMK;
                    @XmlElement(name = "P_22BMD", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22BMD;
                    @XmlElement(name = "P_22BK", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22BK;
                    @XmlElement(name = "P_22BNR", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22BNR;
                    @XmlElement(name = "P_22BRP", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22BRP;
                    @XmlElement(name = "P_22B", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22B;
                    @XmlElement(name = "P_22B1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22B1;
                    @XmlElement(name = "P_22B2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22B2;
                    @XmlElement(name = "P_22B3", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22B3;
                    @XmlElement(name = "P_22B4", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22B4;
                    @XmlElement(name = "P_22BT", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22BT;
                    @XmlElement(name = "P_22C", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22C;
                    @XmlElement(name = "P_22C1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22C1;
                    @XmlElement(name = "P_22D", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22D;
                    @XmlElement(name = "P_22D1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                    @XmlSchemaType(name = "token")
                    protected String p22D1;


                    // Returns the stored, mutable calendar itself, not a copy.
                    public XMLGregorianCalendar getP22A() {
                        return p22A;
                    }


                    public void setP22A(XMLGregorianCalendar value) {
                        this.p22A = value;
                    }


                    public BigInteger getPNrWierszaNST() {
                        return pNrWierszaNST;
                    }


                    public void setPNrWierszaNST(BigInteger value) {
                        this.pNrWierszaNST = value;
                    }


                    public String getP22BMK() {
                        return p22BMK;
                    }


                    public void setP22BMK(String value) {
                        this.p22BMK = value;
                    }


                    public String getP22BMD() {
                        return p22BMD;
                    }


                    public void setP22BMD(String value) {
                        this.p22BMD = value;
                    }


                    public String getP22BK() {
                        return p22BK;
                    }


                    public void setP22BK(String value) {
                        this.p22BK = value;
                    }


                    public String getP22BNR() {
                        return p22BNR;
                    }


                    public void setP22BNR(String value) {
                        this.p22BNR = value;
                    }


                    public String getP22BRP() {
                        return p22BRP;
                    }


                    public void setP22BRP(String value) {
                        this.p22BRP = value;
                    }


                    public String getP22B() {
                        return p22B;
                    }


                    public void setP22B(String value) {
                        this.p22B = value;
                    }


                    public String getP22B1() {
                        return p22B1;
                    }


                    public void setP22B1(String value) {
                        this.p22B1 = value;
                    }


                    public String getP22B2() {
                        return p22B2;
                    }


                    public void setP22B2(String value) {
                        this.p22B2 = value;
                    }


                    public String getP22B3() {
                        return p22B3;
                    }


                    public void setP22B3(String value) {
                        this.p22B3 = value;
                    }


                    public String getP22B4() {
                        return p22B4;
                    }


                    public void setP22B4(String value) {
                        this.p22B4 = value;
                    }


                    public String getP22BT() {
                        return p22BT;
                    }


                    public void setP22BT(String value) {
                        this.p22BT = value;
                    }


                    public String getP22C() {
                        return p22C;
                    }


                    public void setP22C(String value) {
                        this.p22C = value;
                    }


                    public String getP22C1() {
                        return p22C1;
                    }


                    public void setP22C1(String value) {
                        this.p22C1 = value;
                    }


                    public String getP22D() {
                        return p22D;
                    }


                    public void setP22D(String value) {
                        this.p22D = value;
                    }

                    public String getP22D1() {
                        return p22D1;
                    }


                    public void setP22D1(String value) {
                        this.p22D1 = value;
                    }

                }

            }


            // Six optional Byte flags, each written only when non-null. Nothing here limits how
            // many are set, so every non-null flag appears, in propOrder order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"ppMarzy", "ppMarzy2", "ppMarzy31", "ppMarzy32", "ppMarzy33", "ppMarzyN"})
            public static class PMarzy {

                @XmlElement(name = "P_PMarzy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ppMarzy;
                @XmlElement(name = "P_PMarzy_2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ppMarzy2;
                @XmlElement(name = "P_PMarzy_3_1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ppMarzy31;
                @XmlElement(name = "P_PMarzy_3_2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ppMarzy32;
                @XmlElement(name = "P_PMarzy_3_3", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ppMarzy33;
                @XmlElement(name = "P_PMarzyN", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ppMarzyN;


                // The field ppMarzy maps to the element P_PMarzy, and the getter name follows the
                // field.
                public Byte getPPMarzy() {
                    return ppMarzy;
                }


                public void setPPMarzy(Byte value) {
                    this.ppMarzy = value;
                }


                public Byte getPPMarzy2() {
                    return ppMarzy2;
                }


                public void setPPMarzy2(Byte value) {
                    this.ppMarzy2 = value;
                }


                public Byte getPPMarzy31() {
                    return ppMarzy31;
                }


                public void setPPMarzy31(Byte value) {
                    this.ppMarzy31 = value;
                }


                public Byte getPPMarzy32() {
                    return ppMarzy32;
                }


                public void setPPMarzy32(Byte value) {
                    this.ppMarzy32 = value;
                }


                public Byte getPPMarzy33() {
                    return ppMarzy33;
                }


                public void setPPMarzy33(Byte value) {
                    this.ppMarzy33 = value;
                }


                public Byte getPPMarzyN() {
                    return ppMarzyN;
                }


                public void setPPMarzyN(Byte value) {
                    this.ppMarzyN = value;
                }

            }


            // P_19 and P_19N are optional Byte flags, and P_19A to P_19C are optional token
            // strings. When non-null, all five are written in the order P_19, P_19A, P_19B, P_19C,
            // P_19N.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"p19", "p19A", "p19B", "p19C", "p19N"})
            public static class Zwolnienie {

                @XmlElement(name = "P_19", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte p19;
                // The three P_19 strings are collapsed on read only. Text set by the caller keeps
                // its spacing in the output.
                @XmlElement(name = "P_19A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p19A;
                @XmlElement(name = "P_19B", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p19B;
                @XmlElement(name = "P_19C", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p19C;
                @XmlElement(name = "P_19N", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte p19N;


                public Byte getP19() {
                    return p19;
                }


                public void setP19(Byte value) {
                    this.p19 = value;
                }


                public String getP19A() {
                    return p19A;
                }


                public void setP19A(String value) {
                    this.p19A = value;
                }


                public String getP19B() {
                    return p19B;
                }


                public void setP19B(String value) {
                    this.p19B = value;
                }


                public String getP19C() {
                    return p19C;
                }


                public void setP19C(String value) {
                    this.p19C = value;
                }


                public Byte getP19N() {
                    return p19N;
                }


                public void setP19N(Byte value) {
                    this.p19N = value;
                }

            }

        }


        // One entry per referenced document. The date and number are required; the other three
        // fields are optional and independent, and any combination of them is written as set.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"dataWystFaKorygowanej", "nrFaKorygowanej", "nrKSeF",
                "nrKSeFFaKorygowanej", "nrKSeFN"})
        public static class DaneFaKorygowanej {

            // Required xs:date; only year, month, day and an optional timezone are written.
            @XmlElement(name = "DataWystFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar dataWystFaKorygowanej;
            @XmlElement(name = "NrFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String nrFaKorygowanej;
            // Optional Byte flag: null omits NrKSeF, and any set value is written as a decimal
            // number.
            @XmlElement(name = "NrKSeF", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte nrKSeF;
            // Optional token string, collapsed on read; it is written between NrKSeF and NrKSeFN.
            @XmlElement(name = "NrKSeFFaKorygowanej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String nrKSeFFaKorygowanej;
            @XmlElement(name = "NrKSeFN", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte nrKSeFN;


            public XMLGregorianCalendar getDataWystFaKorygowanej() {
                return dataWystFaKorygowanej;
            }


            public void setDataWystFaKorygowanej(XMLGregorianCalendar value) {
                this.dataWystFaKorygowanej = value;
            }


            public String getNrFaKorygowanej() {
                return nrFaKorygowanej;
            }


            public void setNrFaKorygowanej(String value) {
                this.nrFaKorygowanej = value;
            }


            public Byte getNrKSeF() {
                return nrKSeF;
            }


            public void setNrKSeF(Byte value) {
                this.nrKSeF = value;
            }


            public String getNrKSeFFaKorygowanej() {
                return nrKSeFFaKorygowanej;
            }


            public void setNrKSeFFaKorygowanej(String value) {
                this.nrKSeFFaKorygowanej = value;
            }


            public Byte getNrKSeFN() {
                return nrKSeFN;
            }


            public void setNrKSeFN(Byte value) {
                this.nrKSeFN = value;
            }

        }


        // One entry of Fa's line list, and all of its fields except NrWierszaFa are optional. No
        // value here is derived from another: every BigDecimal is stored and written exactly as
        // set, so any consistency between quantities, prices and totals must come from the caller.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"nrWierszaFa", "uuid", "p6A", "p7", "indeks",
                "gtin", "pkWiU", "cn", "pkob", "p8A", "p8B", "p9A", "p9B", "p10", "p11", "p11A",
                "p11Vat", "p12", "p12XII", "p12Zal15", "kwotaAkcyzy", "gtu", "procedura",
                "kursWaluty", "stanPrzed"})
        public static class FaWiersz {

            // Required line number, which the caller supplies. It is unrelated to the entry's
            // position in Fa's list.
            @XmlElement(name = "NrWierszaFa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger nrWierszaFa;
            // The field uuid maps to the element UU_ID and is read and written through getUUID and
            // setUUID. propOrder must keep the field spelling "uuid".
            @XmlElement(name = "UU_ID", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String uuid;
            // An optional per-line date in xs:date form, independent of Fa's P_6.
            @XmlElement(name = "P_6A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p6A;
            // P_7, Indeks, GTIN, PKWiU, CN, PKOB and P_8A are all token strings. Each is collapsed
            // on read, written as given, and left out when null.
            @XmlElement(name = "P_7", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p7;
            @XmlElement(name = "Indeks", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String indeks;
            @XmlElement(name = "GTIN", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String gtin;
            @XmlElement(name = "PKWiU", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String pkWiU;
            @XmlElement(name = "CN", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String cn;
            @XmlElement(name = "PKOB", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String pkob;
            @XmlElement(name = "P_8A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p8A;
            // The line amounts P_8B to P_11Vat are plain BigDecimal values with no arithmetic
            // between them. Each keeps its scale, so 2 and 2.000 are written differently.
            @XmlElement(name = "P_8B", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p8B;
            @XmlElement(name = "P_9A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p9A;
            @XmlElement(name = "P_9B", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p9B;
            @XmlElement(name = "P_10", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p10;
            @XmlElement(name = "P_11", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p11;
            @XmlElement(name = "P_11A", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p11A;
            @XmlElement(name = "P_11Vat", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p11Vat;
            // P_12 is held as a collapsed token String, not a number, so whatever text the caller
            // sets is written verbatim.
            @XmlElement(name = "P_12", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String p12;
            // Optional BigDecimal written directly after P_12.
            @XmlElement(name = "P_12_XII", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal p12XII;
            // Optional Byte flag: null leaves it out and 0 is written.
            @XmlElement(name = "P_12_Zal_15", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte p12Zal15;
            @XmlElement(name = "KwotaAkcyzy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal kwotaAkcyzy;
            // The token schema type labels the lexical form; the written text comes from the
            // mapping of TGTU.
            @XmlElement(name = "GTU", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlSchemaType(name = "token")
            protected TGTU gtu;
            // Uses TOznaczenieProcedury, while ZamowienieWiersz uses the separate type
            // TOznaczenieProceduryZ. Values cannot be copied between the two without conversion.
            @XmlElement(name = "Procedura", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlSchemaType(name = "token")
            protected TOznaczenieProcedury procedura;
            // Per-line BigDecimal, stored as set. It is not taken from Fa's KursWalutyZ or any
            // other field.
            @XmlElement(name = "KursWaluty", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal kursWaluty;
            @XmlElement(name = "StanPrzed", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte stanPrzed;


            public BigInteger getNrWierszaFa() {
                return nrWierszaFa;
            }


            public void setNrWierszaFa(BigInteger value) {
                this.nrWierszaFa = value;
            }


            // The getter name getUUID differs from the field uuid; with field access only the
            // field and its annotation drive the mapping.
            public String getUUID() {
                return uuid;
            }


            public void setUUID(String value) {
                this.uuid = value;
            }


            public XMLGregorianCalendar getP6A() {
                return p6A;
            }


            public void setP6A(XMLGregorianCalendar value) {
                this.p6A = value;
            }


            public String getP7() {
                return p7;
            }


            public void setP7(String value) {
                this.p7 = value;
            }


            public String getIndeks() {
                return indeks;
            }


            public void setIndeks(String value) {
                this.indeks = value;
            }


            public String getGTIN() {
                return gtin;
            }


            public void setGTIN(String value) {
                this.gtin = value;
            }


            public String getPKWiU() {
                return pkWiU;
            }


            public void setPKWiU(String value) {
                this.pkWiU = value;
            }


            public String getCN() {
                return cn;
            }


            public void setCN(String value) {
                this.cn = value;
            }


            public String getPKOB() {
                return pkob;
            }


            public void setPKOB(String value) {
                this.pkob = value;
            }


            public String getP8A() {
                return p8A;
            }


            public void setP8A(String value) {
                this.p8A = value;
            }


            public BigDecimal getP8B() {
                return p8B;
            }


            public void setP8B(BigDecimal value) {
                this.p8B = value;
            }


            public BigDecimal getP9A() {
                return p9A;
            }


            public void setP9A(BigDecimal value) {
                this.p9A = value;
            }


            public BigDecimal getP9B() {
                return p9B;
            }


            public void setP9B(BigDecimal value) {
                this.p9B = value;
            }


            public BigDecimal getP10() {
                return p10;
            }


            public void setP10(BigDecimal value) {
                this.p10 = value;
            }


            public BigDecimal getP11() {
                return p11;
            }


            public void setP11(BigDecimal value) {
                this.p11 = value;
            }


            public BigDecimal getP11A() {
                return p11A;
            }


            public void setP11A(BigDecimal value) {
                this.p11A = value;
            }


            public BigDecimal getP11Vat() {
                return p11Vat;
            }


            public void setP11Vat(BigDecimal value) {
                this.p11Vat = value;
            }


            public String getP12() {
                return p12;
            }


            public void setP12(String value) {
                this.p12 = value;
            }


            public BigDecimal getP12XII() {
                return p12XII;
            }


            public void setP12XII(BigDecimal value) {
                this.p12XII = value;
            }


            public Byte getP12Zal15() {
                return p12Zal15;
            }


            public void setP12Zal15(Byte value) {
                this.p12Zal15 = value;
            }


            public BigDecimal getKwotaAkcyzy() {
                return kwotaAkcyzy;
            }


            public void setKwotaAkcyzy(BigDecimal value) {
                this.kwotaAkcyzy = value;
            }


            public TGTU getGTU() {
                return gtu;
            }


            public void setGTU(TGTU value) {
                this.gtu = value;
            }


            public TOznaczenieProcedury getProcedura() {
                return procedura;
            }


            public void setProcedura(TOznaczenieProcedury value) {
                this.procedura = value;
            }


            public BigDecimal getKursWaluty() {
                return kursWaluty;
            }


            public void setKursWaluty(BigDecimal value) {
                this.kursWaluty = value;
            }


            public Byte getStanPrzed() {
                return stanPrzed;
            }


            public void setStanPrzed(Byte value) {
                this.stanPrzed = value;
            }

        }


        // Three optional fields. An entry with all of them null is still written as an empty
        // FakturaZaliczkowa element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"nrKSeFZN", "nrFaZaliczkowej", "nrKSeFFaZaliczkowej"})
        public static class FakturaZaliczkowa {

            // Optional Byte flag, written first in the entry when set.
            @XmlElement(name = "NrKSeFZN", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte nrKSeFZN;
            @XmlElement(name = "NrFaZaliczkowej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String nrFaZaliczkowej;
            @XmlElement(name = "NrKSeFFaZaliczkowej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String nrKSeFFaZaliczkowej;


            public Byte getNrKSeFZN() {
                return nrKSeFZN;
            }


            public void setNrKSeFZN(Byte value) {
                this.nrKSeFZN = value;
            }


            public String getNrFaZaliczkowej() {
                return nrFaZaliczkowej;
            }


            public void setNrFaZaliczkowej(String value) {
                this.nrFaZaliczkowej = value;
            }


            public String getNrKSeFFaZaliczkowej() {
                return nrKSeFFaZaliczkowej;
            }


            public void setNrKSeFFaZaliczkowej(String value) {
                this.nrKSeFFaZaliczkowej = value;
            }

        }

        // Two required dates, stored independently. Nothing here checks that P_6_Od comes before
        // P_6_Do, so that order is up to the caller.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"p6Od", "p6Do"})
        public static class OkresFa {

            @XmlElement(name = "P_6_Od", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p6Od;
            @XmlElement(name = "P_6_Do", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p6Do;


            public XMLGregorianCalendar getP6Od() {
                return p6Od;
            }


            public void setP6Od(XMLGregorianCalendar value) {
                this.p6Od = value;
            }


            public XMLGregorianCalendar getP6Do() {
                return p6Do;
            }


            public void setP6Do(XMLGregorianCalendar value) {
                this.p6Do = value;
            }

        }


        // Holds payment data. It has single flags and dates, two repeating lists of
        // ZaplataCzesciowa and TerminPlatnosci, a numeric FormaPlatnosci or a PlatnoscInna flag
        // with its description, two bank account lists and an optional Skonto block.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"zaplacono", "dataZaplaty", "znacznikZaplatyCzesciowej",
                "zaplataCzesciowa", "terminPlatnosci", "formaPlatnosci", "platnoscInna",
                "opisPlatnosci", "rachunekBankowy", "rachunekBankowyFaktora", "skonto"})
        public static class Platnosc {

            // Optional Byte flag and optional xs:date. Both are written only when non-null,
            // Zaplacono first.
            @XmlElement(name = "Zaplacono", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte zaplacono;
            @XmlElement(name = "DataZaplaty", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar dataZaplaty;
            // Optional Byte flag, written ahead of the ZaplataCzesciowa list. The flag and the
            // list are independent; setting one does not fill the other.
            @XmlElement(name = "ZnacznikZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte znacznikZaplatyCzesciowej;
            @XmlElement(name = "ZaplataCzesciowa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<ZaplataCzesciowa> zaplataCzesciowa;
            @XmlElement(name = "TerminPlatnosci", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<TerminPlatnosci> terminPlatnosci;
            // Stored as BigInteger with no range check and written in plain decimal form.
            @XmlElement(name = "FormaPlatnosci", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigInteger formaPlatnosci;
            // PlatnoscInna and OpisPlatnosci are separate optional fields. The class does not link
            // either of them to FormaPlatnosci.
            @XmlElement(name = "PlatnoscInna", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte platnoscInna;
            @XmlElement(name = "OpisPlatnosci", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String opisPlatnosci;
            // RachunekBankowy and RachunekBankowyFaktora share the TRachunekBankowy type but are
            // separate lists. An entry added to one is written only under that element name.
            @XmlElement(name = "RachunekBankowy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<TRachunekBankowy> rachunekBankowy;
            @XmlElement(name = "RachunekBankowyFaktora", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<TRachunekBankowy> rachunekBankowyFaktora;
            // Optional single block, written last in Platnosc.
            @XmlElement(name = "Skonto", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Skonto skonto;


            public Byte getZaplacono() {
                return zaplacono;
            }


            public void setZaplacono(Byte value) {
                this.zaplacono = value;
            }


            public XMLGregorianCalendar getDataZaplaty() {
                return dataZaplaty;
            }


            public void setDataZaplaty(XMLGregorianCalendar value) {
                this.dataZaplaty = value;
            }


            public Byte getZnacznikZaplatyCzesciowej() {
                return znacznikZaplatyCzesciowej;
            }


            public void setZnacznikZaplatyCzesciowej(Byte value) {
                this.znacznikZaplatyCzesciowej = value;
            }


            // Creates the list on first call and returns the live list. Each entry becomes a
            // ZaplataCzesciowa element holding its own amount and date.
            public List<ZaplataCzesciowa> getZaplataCzesciowa() {
                if (zaplataCzesciowa == null) {
                    zaplataCzesciowa = new ArrayList<ZaplataCzesciowa>();
                }
                return this.zaplataCzesciowa;
            }


            public List<TerminPlatnosci> getTerminPlatnosci() {
                if (terminPlatnosci == null) {
                    terminPlatnosci = new ArrayList<TerminPlatnosci>();
                }
                return this.terminPlatnosci;
            }


            public BigInteger getFormaPlatnosci() {
                return formaPlatnosci;
            }


            public void setFormaPlatnosci(BigInteger value) {
                this.formaPlatnosci = value;
            }


            public Byte getPlatnoscInna() {
                return platnoscInna;
            }


            public void setPlatnoscInna(Byte value) {
                this.platnoscInna = value;
            }


            public String getOpisPlatnosci() {
                return opisPlatnosci;
            }


            public void setOpisPlatnosci(String value) {
                this.opisPlatnosci = value;
            }


            public List<TRachunekBankowy> getRachunekBankowy() {
                if (rachunekBankowy == null) {
                    rachunekBankowy = new ArrayList<TRachunekBankowy>();
                }
                return this.rachunekBankowy;
            }


            // Same lazy pattern as getRachunekBankowy, but backed by a different list, so each
            // list is written under its own element name.
            public List<TRachunekBankowy> getRachunekBankowyFaktora() {
                if (rachunekBankowyFaktora == null) {
                    rachunekBankowyFaktora = new ArrayList<TRachunekBankowy>();
                }
                return this.rachunekBankowyFaktora;
            }


            public Skonto getSkonto() {
                return skonto;
            }


            public void setSkonto(Skonto value) {
                this.skonto = value;
            }


            // Both fields are required token strings. WysokoscSkonta is held as a String, not a
            // BigDecimal, so any text the caller sets is written unchanged.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"warunkiSkonta", "wysokoscSkonta"})
            public static class Skonto {

                @XmlElement(name = "WarunkiSkonta", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String warunkiSkonta;
                @XmlElement(name = "WysokoscSkonta", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String wysokoscSkonta;


                public String getWarunkiSkonta() {
                    return warunkiSkonta;
                }


                public void setWarunkiSkonta(String value) {
                    this.warunkiSkonta = value;
                }


                public String getWysokoscSkonta() {
                    return wysokoscSkonta;
                }


                public void setWysokoscSkonta(String value) {
                    this.wysokoscSkonta = value;
                }

            }


            // Each entry has a required xs:date and an optional collapsed description. Entries are
            // written in list order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"termin", "terminOpis"})
            public static class TerminPlatnosci {

                @XmlElement(name = "Termin", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar termin;
                @XmlElement(name = "TerminOpis", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String terminOpis;


                public XMLGregorianCalendar getTermin() {
                    return termin;
                }


                public void setTermin(XMLGregorianCalendar value) {
                    this.termin = value;
                }


                public String getTerminOpis() {
                    return terminOpis;
                }


                public void setTerminOpis(String value) {
                    this.terminOpis = value;
                }

            }


            // Both fields are required: a BigDecimal written with its own scale and an xs:date.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"kwotaZaplatyCzesciowej", "dataZaplatyCzesciowej"})
            public static class ZaplataCzesciowa {

                @XmlElement(name = "KwotaZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                protected BigDecimal kwotaZaplatyCzesciowej;
                @XmlElement(name = "DataZaplatyCzesciowej", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar dataZaplatyCzesciowej;


                public BigDecimal getKwotaZaplatyCzesciowej() {
                    return kwotaZaplatyCzesciowej;
                }


                public void setKwotaZaplatyCzesciowej(BigDecimal value) {
                    this.kwotaZaplatyCzesciowej = value;
                }


                public XMLGregorianCalendar getDataZaplatyCzesciowej() {
                    return dataZaplatyCzesciowej;
                }


                public void setDataZaplatyCzesciowej(XMLGregorianCalendar value) {
                    this.dataZaplatyCzesciowej = value;
                }

            }

        }


        // The required DaneIdentyfikacyjne uses TPodmiot1, the same type as Podmiot1 and
        // PodmiotUpowazniony. Here the address is required, unlike in Podmiot2K.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"prefiksPodatnika", "daneIdentyfikacyjne", "adres"})
        public static class Podmiot1K {

            // Optional, and written first when set; its text comes from the mapping of
            // TKodyKrajowUE.
            @XmlElement(name = "PrefiksPodatnika", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlSchemaType(name = "normalizedString")
            protected TKodyKrajowUE prefiksPodatnika;
            @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected TPodmiot1 daneIdentyfikacyjne;
            @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected TAdres2 adres;


            public TKodyKrajowUE getPrefiksPodatnika() {
                return prefiksPodatnika;
            }


            public void setPrefiksPodatnika(TKodyKrajowUE value) {
                this.prefiksPodatnika = value;
            }


            public TPodmiot1 getDaneIdentyfikacyjne() {
                return daneIdentyfikacyjne;
            }


            public void setDaneIdentyfikacyjne(TPodmiot1 value) {
                this.daneIdentyfikacyjne = value;
            }


            public TAdres2 getAdres() {
                return adres;
            }


            public void setAdres(TAdres2 value) {
                this.adres = value;
            }

        }


        // DaneIdentyfikacyjne uses TPodmiot2 here, and the address is optional. IDNabywcy is
        // written last.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"daneIdentyfikacyjne", "adres", "idNabywcy"})
        public static class Podmiot2K {

            @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected TPodmiot2 daneIdentyfikacyjne;
            @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected TAdres2 adres;
            // Unlike the token fields, this one carries the adapter but no XmlSchemaType. It maps
            // to a plain xs:string in a generated schema, while reading still collapses its
            // whitespace.
            @XmlElement(name = "IDNabywcy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String idNabywcy;


            public TPodmiot2 getDaneIdentyfikacyjne() {
                return daneIdentyfikacyjne;
            }


            public void setDaneIdentyfikacyjne(TPodmiot2 value) {
                this.daneIdentyfikacyjne = value;
            }


            public TAdres2 getAdres() {
                return adres;
            }


            public void setAdres(TAdres2 value) {
                this.adres = value;
            }


            public String getIDNabywcy() {
                return idNabywcy;
            }


            public void setIDNabywcy(String value) {
                this.idNabywcy = value;
            }

        }


        // Lists Obciazenia and Odliczenia alongside their own totals. SumaObciazen, SumaOdliczen,
        // DoZaplaty and DoRozliczenia are plain stored values, not computed from the lists. For
        // example, two Obciazenia of 10.00 and 5.00 do not set SumaObciazen to 15.00; the caller
        // must set it.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"obciazenia", "sumaObciazen", "odliczenia",
                "sumaOdliczen", "doZaplaty", "doRozliczenia"})
        public static class Rozliczenie {

            // Repeating list written before SumaObciazen. Entries are added through the getter.
            @XmlElement(name = "Obciazenia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<Obciazenia> obciazenia;
            @XmlElement(name = "SumaObciazen", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal sumaObciazen;
            @XmlElement(name = "Odliczenia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<Odliczenia> odliczenia;
            @XmlElement(name = "SumaOdliczen", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal sumaOdliczen;
            // DoZaplaty and DoRozliczenia are independent optional amounts, and both may be
            // written at once if both are set.
            @XmlElement(name = "DoZaplaty", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal doZaplaty;
            @XmlElement(name = "DoRozliczenia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal doRozliczenia;


            public List<Obciazenia> getObciazenia() {
                if (obciazenia == null) {
                    obciazenia = new ArrayList<>();
                }
                return this.obciazenia;
            }


            public BigDecimal getSumaObciazen() {
                return sumaObciazen;
            }


            public void setSumaObciazen(BigDecimal value) {
                this.sumaObciazen = value;
            }


            public List<Odliczenia> getOdliczenia() {
                if (odliczenia == null) {
                    odliczenia = new ArrayList<>();
                }
                return this.odliczenia;
            }


            public BigDecimal getSumaOdliczen() {
                return sumaOdliczen;
            }


            public void setSumaOdliczen(BigDecimal value) {
                this.sumaOdliczen = value;
            }


            public BigDecimal getDoZaplaty() {
                return doZaplaty;
            }


            public void setDoZaplaty(BigDecimal value) {
                this.doZaplaty = value;
            }


            public BigDecimal getDoRozliczenia() {
                return doRozliczenia;
            }


            public void setDoRozliczenia(BigDecimal value) {
                this.doRozliczenia = value;
            }


            // Same shape as Odliczenia, a required amount and a required collapsed reason, but a
            // separate class. Objects cannot be moved between the two lists without copying the
            // fields.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"kwota", "powod"})
            public static class Obciazenia {

                @XmlElement(name = "Kwota", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                protected BigDecimal kwota;
                @XmlElement(name = "Powod", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String powod;


                public BigDecimal getKwota() {
                    return kwota;
                }


                public void setKwota(BigDecimal value) {
                    this.kwota = value;
                }


                public String getPowod() {
                    return powod;
                }


                public void setPowod(String value) {
                    this.powod = value;
                }

            }


            // Mirrors Obciazenia field for field, under its own Java type.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"kwota", "powod"})
            public static class Odliczenia {

                @XmlElement(name = "Kwota", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                protected BigDecimal kwota;
                @XmlElement(name = "Powod", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String powod;


                public BigDecimal getKwota() {
                    return kwota;
                }


                public void setKwota(BigDecimal value) {
                    this.kwota = value;
                }


                public String getPowod() {
                    return powod;
                }


                public void setPowod(String value) {
                    this.powod = value;
                }

            }

        }


        // Holds optional transaction data: lists of Umowy and Zamowienia, lot numbers, delivery
        // terms, a contract rate and currency, transport entries and a trailing Byte flag. Every
        // member is optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"umowy", "zamowienia", "nrPartiiTowaru",
                "warunkiDostawy", "kursUmowny", "walutaUmowna", "transport", "podmiotPosredniczacy"})
        public static class WarunkiTransakcji {

            @XmlElement(name = "Umowy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<Umowy> umowy;
            @XmlElement(name = "Zamowienia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<Zamowienia> zamowienia;
            // A List<String> with the adapter applied per entry, so each NrPartiiTowaru element is
            // collapsed on its own when read.
            @XmlElement(name = "NrPartiiTowaru", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected List<String> nrPartiiTowaru;
            @XmlElement(name = "WarunkiDostawy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String warunkiDostawy;
            // KursUmowny and WalutaUmowna are independent. WalutaUmowna reuses TKodWaluty, the
            // type of Fa's KodWaluty, but nothing ties the two values together.
            @XmlElement(name = "KursUmowny", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal kursUmowny;
            @XmlElement(name = "WalutaUmowna", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlSchemaType(name = "normalizedString")
            protected TKodWaluty walutaUmowna;
            // Repeating list of Transport entries, each written with its own full sub-sequence of
            // fields.
            @XmlElement(name = "Transport", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected List<Transport> transport;
            // Optional Byte flag, written after all Transport entries.
            @XmlElement(name = "PodmiotPosredniczacy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected Byte podmiotPosredniczacy;


            public List<Umowy> getUmowy() {
                if (umowy == null) {
                    umowy = new ArrayList<>();
                }
                return this.umowy;
            }


            public List<Zamowienia> getZamowienia() {
                if (zamowienia == null) {
                    zamowienia = new ArrayList<>();
                }
                return this.zamowienia;
            }


            public List<String> getNrPartiiTowaru() {
                if (nrPartiiTowaru == null) {
                    nrPartiiTowaru = new ArrayList<>();
                }
                return this.nrPartiiTowaru;
            }


            public String getWarunkiDostawy() {
                return warunkiDostawy;
            }


            public void setWarunkiDostawy(String value) {
                this.warunkiDostawy = value;
            }


            public BigDecimal getKursUmowny() {
                return kursUmowny;
            }


            public void setKursUmowny(BigDecimal value) {
                this.kursUmowny = value;
            }


            public TKodWaluty getWalutaUmowna() {
                return walutaUmowna;
            }


            public void setWalutaUmowna(TKodWaluty value) {
                this.walutaUmowna = value;
            }


            public List<Transport> getTransport() {
                if (transport == null) {
                    transport = new ArrayList<>();
                }
                return this.transport;
            }


            public Byte getPodmiotPosredniczacy() {
                return podmiotPosredniczacy;
            }


            public void setPodmiotPosredniczacy(Byte value) {
                this.podmiotPosredniczacy = value;
            }


            // One transport entry, with every field optional. A numeric RodzajTransportu or a
            // TransportInny flag with its description comes first, then a carrier block, order and
            // cargo fields, two xs:dateTime stamps, and three address fields: WysylkaZ, a
            // WysylkaPrzez list and WysylkaDo.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"rodzajTransportu", "transportInny", "opisInnegoTransportu",
                    "przewoznik", "nrZleceniaTransportu", "opisLadunku", "ladunekInny", "opisInnegoLadunku",
                    "jednostkaOpakowania", "dataGodzRozpTransportu", "dataGodzZakTransportu", "wysylkaZ",
                    "wysylkaPrzez", "wysylkaDo"})
            public static class Transport {

                // BigInteger with no range check, written in plain decimal form.
                @XmlElement(name = "RodzajTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigInteger rodzajTransportu;
                @XmlElement(name = "TransportInny", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte transportInny;
                @XmlElement(name = "OpisInnegoTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String opisInnegoTransportu;
                // Optional single block; when set, its two children are both required.
                @XmlElement(name = "Przewoznik", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Przewoznik przewoznik;
                @XmlElement(name = "NrZleceniaTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String nrZleceniaTransportu;
                @XmlElement(name = "OpisLadunku", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigInteger opisLadunku;
                @XmlElement(name = "LadunekInny", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte ladunekInny;
                @XmlElement(name = "OpisInnegoLadunku", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String opisInnegoLadunku;
                @XmlElement(name = "JednostkaOpakowania", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String jednostkaOpakowania;
                // These two fields use the dateTime schema type, so the calendar's time fields are
                // written too, unlike the xs:date fields elsewhere in the tree.
                @XmlElement(name = "DataGodzRozpTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlSchemaType(name = "dateTime")
                protected XMLGregorianCalendar dataGodzRozpTransportu;
                @XmlElement(name = "DataGodzZakTransportu", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlSchemaType(name = "dateTime")
                protected XMLGregorianCalendar dataGodzZakTransportu;
                // WysylkaZ and WysylkaDo are single TAdres2 values, and WysylkaPrzez between them
                // is a list. The output order is WysylkaZ, each WysylkaPrzez entry, then
                // WysylkaDo.
                @XmlElement(name = "WysylkaZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected TAdres2 wysylkaZ;
                @XmlElement(name = "WysylkaPrzez", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected List<TAdres2> wysylkaPrzez;
                @XmlElement(name = "WysylkaDo", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected TAdres2 wysylkaDo;


                public BigInteger getRodzajTransportu() {
                    return rodzajTransportu;
                }


                public void setRodzajTransportu(BigInteger value) {
                    this.rodzajTransportu = value;
                }


                public Byte getTransportInny() {
                    return transportInny;
                }


                public void setTransportInny(Byte value) {
                    this.transportInny = value;
                }


                public String getOpisInnegoTransportu() {
                    return opisInnegoTransportu;
                }


                public void setOpisInnegoTransportu(String value) {
                    this.opisInnegoTransportu = value;
                }


                public Przewoznik getPrzewoznik() {
                    return przewoznik;
                }


                public void setPrzewoznik(Przewoznik value) {
                    this.przewoznik = value;
                }


                public String getNrZleceniaTransportu() {
                    return nrZleceniaTransportu;
                }


                public void setNrZleceniaTransportu(String value) {
                    this.nrZleceniaTransportu = value;
                }


                public BigInteger getOpisLadunku() {
                    return opisLadunku;
                }


                public void setOpisLadunku(BigInteger value) {
                    this.opisLadunku = value;
                }


                public Byte getLadunekInny() {
                    return ladunekInny;
                }


                public void setLadunekInny(Byte value) {
                    this.ladunekInny = value;
                }


                public String getOpisInnegoLadunku() {
                    return opisInnegoLadunku;
                }


                public void setOpisInnegoLadunku(String value) {
                    this.opisInnegoLadunku = value;
                }


                public String getJednostkaOpakowania() {
                    return jednostkaOpakowania;
                }


                public void setJednostkaOpakowania(String value) {
                    this.jednostkaOpakowania = value;
                }


                public XMLGregorianCalendar getDataGodzRozpTransportu() {
                    return dataGodzRozpTransportu;
                }


                public void setDataGodzRozpTransportu(XMLGregorianCalendar value) {
                    this.dataGodzRozpTransportu = value;
                }


                public XMLGregorianCalendar getDataGodzZakTransportu() {
                    return dataGodzZakTransportu;
                }


                public void setDataGodzZakTransportu(XMLGregorianCalendar value) {
                    this.dataGodzZakTransportu = value;
                }


                public TAdres2 getWysylkaZ() {
                    return wysylkaZ;
                }


                public void setWysylkaZ(TAdres2 value) {
                    this.wysylkaZ = value;
                }


                // Returns the live list, creating it on first call, so intermediate addresses are
                // added with getWysylkaPrzez().add(address).
                public List<TAdres2> getWysylkaPrzez() {
                    if (wysylkaPrzez == null) {
                        wysylkaPrzez = new ArrayList<>();
                    }
                    return this.wysylkaPrzez;
                }


                public TAdres2 getWysylkaDo() {
                    return wysylkaDo;
                }


                public void setWysylkaDo(TAdres2 value) {
                    this.wysylkaDo = value;
                }


                // Both children are required: identification data as TPodmiot2 and an address as
                // TAdres2.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"daneIdentyfikacyjne", "adresPrzewoznika"})
                public static class Przewoznik {

                    @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                    protected TPodmiot2 daneIdentyfikacyjne;
                    @XmlElement(name = "AdresPrzewoznika", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                    protected TAdres2 adresPrzewoznika;


                    public TPodmiot2 getDaneIdentyfikacyjne() {
                        return daneIdentyfikacyjne;
                    }


                    public void setDaneIdentyfikacyjne(TPodmiot2 value) {
                        this.daneIdentyfikacyjne = value;
                    }


                    public TAdres2 getAdresPrzewoznika() {
                        return adresPrzewoznika;
                    }


                    public void setAdresPrzewoznika(TAdres2 value) {
                        this.adresPrzewoznika = value;
                    }

                }

            }


            // Both fields are optional. An Umowy entry with neither set is still written, as an
            // empty element.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"dataUmowy", "nrUmowy"})
            public static class Umowy {

                @XmlElement(name = "DataUmowy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar dataUmowy;
                @XmlElement(name = "NrUmowy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String nrUmowy;


                public XMLGregorianCalendar getDataUmowy() {
                    return dataUmowy;
                }


                public void setDataUmowy(XMLGregorianCalendar value) {
                    this.dataUmowy = value;
                }


                public String getNrUmowy() {
                    return nrUmowy;
                }


                public void setNrUmowy(String value) {
                    this.nrUmowy = value;
                }

            }


            // Same shape as Umowy, with an optional date and an optional collapsed number. An
            // empty entry still produces an element.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"dataZamowienia", "nrZamowienia"})
            public static class Zamowienia {

                @XmlElement(name = "DataZamowienia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlSchemaType(name = "date")
                protected XMLGregorianCalendar dataZamowienia;
                @XmlElement(name = "NrZamowienia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String nrZamowienia;


                public XMLGregorianCalendar getDataZamowienia() {
                    return dataZamowienia;
                }


                public void setDataZamowienia(XMLGregorianCalendar value) {
                    this.dataZamowienia = value;
                }


                public String getNrZamowienia() {
                    return nrZamowienia;
                }


                public void setNrZamowienia(String value) {
                    this.nrZamowienia = value;
                }

            }

        }


        // P_6Z and P_15Z are required and KursWalutyZW is optional. Each entry stands alone and is
        // not summed into Fa's P_15.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"p6Z", "p15Z", "kursWalutyZW"})
        public static class ZaliczkaCzesciowa {

            @XmlElement(name = "P_6Z", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            @XmlSchemaType(name = "date")
            protected XMLGregorianCalendar p6Z;
            @XmlElement(name = "P_15Z", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected BigDecimal p15Z;
            @XmlElement(name = "KursWalutyZW", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected BigDecimal kursWalutyZW;


            public XMLGregorianCalendar getP6Z() {
                return p6Z;
            }


            public void setP6Z(XMLGregorianCalendar value) {
                this.p6Z = value;
            }


            public BigDecimal getP15Z() {
                return p15Z;
            }

            public void setP15Z(BigDecimal value) {
                this.p15Z = value;
            }


            public BigDecimal getKursWalutyZW() {
                return kursWalutyZW;
            }


            public void setKursWalutyZW(BigDecimal value) {
                this.kursWalutyZW = value;
            }

        }


        // Both children are required. WartoscZamowienia is stored as set and is not computed from
        // the order lines.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"wartoscZamowienia", "zamowienieWiersz"})
        public static class Zamowienie {

            @XmlElement(name = "WartoscZamowienia", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected BigDecimal wartoscZamowienia;
            // Required list, but an empty list writes no ZamowienieWiersz elements, and nothing in
            // this class reports that.
            @XmlElement(name = "ZamowienieWiersz", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
            protected List<ZamowienieWiersz> zamowienieWiersz;


            /**
             * Gets the value of the wartoscZamowienia property.
             *
             * @return possible object is {@link BigDecimal }
             *
             */
            public BigDecimal getWartoscZamowienia() {
                return wartoscZamowienia;
            }


            /**
             * Sets the value of the wartoscZamowienia property.
             *
             * @param value allowed object is {@link BigDecimal }
             *
             */
            public void setWartoscZamowienia(BigDecimal value) {
                this.wartoscZamowienia = value;
            }


            /**
             * Gets the value of the zamowienieWiersz property.
             *
             * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
             * modification you make to the returned list will be present inside the JAXB object. This is
             * why there is not a <CODE>set</CODE> method for the zamowienieWiersz property.
             *
             *
             * <p>For example, to add a new item, do as follows:
             *
             * <pre>
             *    getZamowienieWiersz().add(newItem);
             * </pre>
             *
             *
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ZamowienieWiersz }
             *
             *
             */
            public List<ZamowienieWiersz> getZamowienieWiersz() {
                if (zamowienieWiersz == null) {
                    zamowienieWiersz = new ArrayList<>();
                }
                return this.zamowienieWiersz;
            }


            // A separate class with Z-suffixed names that resembles FaWiersz. It has no
            // counterparts for P_6A, P_9B, P_10, P_11A or KursWaluty, and it uses P_11NettoZ in
            // place of P_11. Its order also differs: KwotaAkcyzyZ follows ProceduraZ here, while
            // in FaWiersz KwotaAkcyzy comes before GTU. Code that copies lines between the two
            // must map each field by hand.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"nrWierszaZam", "uuidz", "p7Z", "indeksZ", "gtinz", "pkWiUZ",
                    "cnz", "pkobz", "p8AZ", "p8BZ", "p9AZ", "p11NettoZ", "p11VatZ", "p12Z", "p12ZXII",
                    "p12ZZal15", "gtuz", "proceduraZ", "kwotaAkcyzyZ", "stanPrzedZ"})
            public static class ZamowienieWiersz {

                // Required line number, supplied by the caller and not derived from the list
                // position.
                @XmlElement(name = "NrWierszaZam", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger nrWierszaZam;
                @XmlElement(name = "UU_IDZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String uuidz;
                @XmlElement(name = "P_7Z", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p7Z;
                @XmlElement(name = "IndeksZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String indeksZ;
                @XmlElement(name = "GTINZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String gtinz;
                @XmlElement(name = "PKWiUZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String pkWiUZ;
                @XmlElement(name = "CNZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String cnz;
                @XmlElement(name = "PKOBZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String pkobz;
                @XmlElement(name = "P_8AZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p8AZ;
                @XmlElement(name = "P_8BZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigDecimal p8BZ;
                @XmlElement(name = "P_9AZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigDecimal p9AZ;
                // Plain BigDecimal amounts with no arithmetic between them; each keeps the scale
                // it was given.
                @XmlElement(name = "P_11NettoZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigDecimal p11NettoZ;
                @XmlElement(name = "P_11VatZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigDecimal p11VatZ;
                @XmlElement(name = "P_12Z", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                @XmlSchemaType(name = "token")
                protected String p12Z;
                @XmlElement(name = "P_12Z_XII", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigDecimal p12ZXII;
                @XmlElement(name = "P_12Z_Zal_15", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte p12ZZal15;
                @XmlElement(name = "GTUZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlSchemaType(name = "token")
                protected TGTU gtuz;
                // Uses TOznaczenieProceduryZ, not the TOznaczenieProcedury of FaWiersz.
                @XmlElement(name = "ProceduraZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                @XmlSchemaType(name = "token")
                protected TOznaczenieProceduryZ proceduraZ;
                // KwotaAkcyzyZ and StanPrzedZ close the sequence, after ProceduraZ.
                @XmlElement(name = "KwotaAkcyzyZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected BigDecimal kwotaAkcyzyZ;
                @XmlElement(name = "StanPrzedZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
                protected Byte stanPrzedZ;


                public BigInteger getNrWierszaZam() {
                    return nrWierszaZam;
                }


                public void setNrWierszaZam(BigInteger value) {
                    this.nrWierszaZam = value;
                }


                // The getter name getUUIDZ follows the element name, while propOrder uses the
                // field spelling "uuidz".
                public String getUUIDZ() {
                    return uuidz;
                }


                public void setUUIDZ(String value) {
                    this.uuidz = value;
                }


                public String getP7Z() {
                    return p7Z;
                }


                public void setP7Z(String value) {
                    this.p7Z = value;
                }


                public String getIndeksZ() {
                    return indeksZ;
                }


                public void setIndeksZ(String value) {
                    this.indeksZ = value;
                }


                public String getGTINZ() {
                    return gtinz;
                }


                public void setGTINZ(String value) {
                    this.gtinz = value;
                }


                public String getPKWiUZ() {
                    return pkWiUZ;
                }


                public void setPKWiUZ(String value) {
                    this.pkWiUZ = value;
                }


                public String getCNZ() {
                    return cnz;
                }


                public void setCNZ(String value) {
                    this.cnz = value;
                }


                public String getPKOBZ() {
                    return pkobz;
                }


                public void setPKOBZ(String value) {
                    this.pkobz = value;
                }


                public String getP8AZ() {
                    return p8AZ;
                }


                public void setP8AZ(String value) {
                    this.p8AZ = value;
                }


                public BigDecimal getP8BZ() {
                    return p8BZ;
                }


                public void setP8BZ(BigDecimal value) {
                    this.p8BZ = value;
                }


                public BigDecimal getP9AZ() {
                    return p9AZ;
                }


                public void setP9AZ(BigDecimal value) {
                    this.p9AZ = value;
                }


                public BigDecimal getP11NettoZ() {
                    return p11NettoZ;
                }


                public void setP11NettoZ(BigDecimal value) {
                    this.p11NettoZ = value;
                }


                public BigDecimal getP11VatZ() {
                    return p11VatZ;
                }
                public void setP11VatZ(BigDecimal value) {
                    this.p11VatZ = value;
                }


                public String getP12Z() {
                    return p12Z;
                }


                public void setP12Z(String value) {
                    this.p12Z = value;
                }


                public BigDecimal getP12ZXII() {
                    return p12ZXII;
                }


                public void setP12ZXII(BigDecimal value) {
                    this.p12ZXII = value;
                }


                public Byte getP12ZZal15() {
                    return p12ZZal15;
                }


                public void setP12ZZal15(Byte value) {
                    this.p12ZZal15 = value;
                }


                public TGTU getGTUZ() {
                    return gtuz;
                }


                public void setGTUZ(TGTU value) {
                    this.gtuz = value;
                }


                public TOznaczenieProceduryZ getProceduraZ() {
                    return proceduraZ;
                }


                public void setProceduraZ(TOznaczenieProceduryZ value) {
                    this.proceduraZ = value;
                }


                public BigDecimal getKwotaAkcyzyZ() {
                    return kwotaAkcyzyZ;
                }


                public void setKwotaAkcyzyZ(BigDecimal value) {
                    this.kwotaAkcyzyZ = value;
                }


                public Byte getStanPrzedZ() {
                    return stanPrzedZ;
                }

                public void setStanPrzedZ(Byte value) {
                    this.stanPrzedZ = value;
                }

            }

        }

    }


    // Here AdresKoresp has its own subclass type and DaneKontaktowe is Podmiot1's own nested
    // class. The order runs PrefiksPodatnika, NrEORI, the required DaneIdentyfikacyjne and Adres,
    // then the optional AdresKoresp, DaneKontaktowe and StatusInfoPodatnika.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"prefiksPodatnika", "nrEORI", "daneIdentyfikacyjne", "adres",
            "adresKoresp", "daneKontaktowe", "statusInfoPodatnika"})
    public static class Podmiot1 {

        // Optional, written first; its text form comes from the mapping of TKodyKrajowUE.
        @XmlElement(name = "PrefiksPodatnika", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlSchemaType(name = "normalizedString")
        protected TKodyKrajowUE prefiksPodatnika;
        // Optional token string, collapsed on read and written unchanged.
        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TPodmiot1 daneIdentyfikacyjne;
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TAdres2 adres;
        // Typed as the nested AdresKoresp subclass, not TAdres2. A TAdres2 built elsewhere must be
        // copied into a new AdresKoresp before it can be set here.
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected AdresKoresp adresKoresp;
        // A list of Podmiot1.DaneKontaktowe. That type is distinct from the same-shaped classes in
        // Podmiot2 and Podmiot3, so their entries cannot be added here.
        @XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<DaneKontaktowe> daneKontaktowe;
        // Stored as BigInteger with no range check and written last in Podmiot1.
        @XmlElement(name = "StatusInfoPodatnika", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigInteger statusInfoPodatnika;


        public TKodyKrajowUE getPrefiksPodatnika() {
            return prefiksPodatnika;
        }


        public void setPrefiksPodatnika(TKodyKrajowUE value) {
            this.prefiksPodatnika = value;
        }


        public String getNrEORI() {
            return nrEORI;
        }


        public void setNrEORI(String value) {
            this.nrEORI = value;
        }


        public TPodmiot1 getDaneIdentyfikacyjne() {
            return daneIdentyfikacyjne;
        }


        public void setDaneIdentyfikacyjne(TPodmiot1 value) {
            this.daneIdentyfikacyjne = value;
        }


        public TAdres2 getAdres() {
            return adres;
        }


        public void setAdres(TAdres2 value) {
            this.adres = value;
        }


        // Returns the AdresKoresp subclass instance, or null when absent.
        public AdresKoresp getAdresKoresp() {
            return adresKoresp;
        }


        public void setAdresKoresp(AdresKoresp value) {
            this.adresKoresp = value;
        }


        // Lazily creates and returns the live contact list. Entries keep insertion order.
        public List<DaneKontaktowe> getDaneKontaktowe() {
            if (daneKontaktowe == null) {
                daneKontaktowe = new ArrayList<>();
            }
            return this.daneKontaktowe;
        }


        public BigInteger getStatusInfoPodatnika() {
            return statusInfoPodatnika;
        }


        public void setStatusInfoPodatnika(BigInteger value) {
            this.statusInfoPodatnika = value;
        }


        // Declares no fields of its own and inherits the mapping of TAdres2, so its XML content is
        // whatever TAdres2 maps. As a distinct Java type, it is the only type
        // Podmiot1.setAdresKoresp accepts; Podmiot2, Podmiot3 and PodmiotUpowazniony take a plain
        // TAdres2 instead.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class AdresKoresp
                extends TAdres2 {


        }


        // Two optional collapsed strings. An entry with both null is still written as an empty
        // DaneKontaktowe element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"email", "telefon"})
        public static class DaneKontaktowe {

            @XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String email;
            @XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String telefon;


            public String getEmail() {
                return email;
            }


            public void setEmail(String value) {
                this.email = value;
            }


            public String getTelefon() {
                return telefon;
            }


            public void setTelefon(String value) {
                this.telefon = value;
            }

        }
    }

    // Unlike Podmiot1, it has no PrefiksPodatnika, it uses TPodmiot2 for identification, and its
    // Adres is optional. It also adds NrKlienta and IDNabywcy at the end of the sequence.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp",
            "daneKontaktowe", "nrKlienta", "idNabywcy"})
    public static class Podmiot2 {

        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        // Required, typed as TPodmiot2, while Podmiot1 uses TPodmiot1 here. Identification objects
        // are not interchangeable between the two.
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TPodmiot2 daneIdentyfikacyjne;
        // Optional, unlike the required Adres in Podmiot1 and Podmiot3. AdresKoresp here is a
        // plain TAdres2.
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected TAdres2 adresKoresp;
        @XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<DaneKontaktowe> daneKontaktowe;
        // Optional token string, collapsed on read, written just before IDNabywcy.
        @XmlElement(name = "NrKlienta", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrKlienta;
        // Carries the adapter without a token schema type, and it is written last in Podmiot2.
        @XmlElement(name = "IDNabywcy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String idNabywcy;


        public String getNrEORI() {
            return nrEORI;
        }


        public void setNrEORI(String value) {
            this.nrEORI = value;
        }


        public TPodmiot2 getDaneIdentyfikacyjne() {
            return daneIdentyfikacyjne;
        }


        public void setDaneIdentyfikacyjne(TPodmiot2 value) {
            this.daneIdentyfikacyjne = value;
        }


        public TAdres2 getAdres() {
            return adres;
        }


        public void setAdres(TAdres2 value) {
            this.adres = value;
        }


        public TAdres2 getAdresKoresp() {
            return adresKoresp;
        }


        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }


        // Returns the live list of Podmiot2.DaneKontaktowe entries, creating it on first call.
        public List<DaneKontaktowe> getDaneKontaktowe() {
            if (daneKontaktowe == null) {
                daneKontaktowe = new ArrayList<>();
            }
            return this.daneKontaktowe;
        }


        public String getNrKlienta() {
            return nrKlienta;
        }


        public void setNrKlienta(String value) {
            this.nrKlienta = value;
        }


        public String getIDNabywcy() {
            return idNabywcy;
        }


        public void setIDNabywcy(String value) {
            this.idNabywcy = value;
        }


        // Same fields as Podmiot1.DaneKontaktowe, but a separate Java type tied to Podmiot2.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"email", "telefon"})
        public static class DaneKontaktowe {

            @XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String email;
            @XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String telefon;


            public String getEmail() {
                return email;
            }


            public void setEmail(String value) {
                this.email = value;
            }


            public String getTelefon() {
                return telefon;
            }


            public void setTelefon(String value) {
                this.telefon = value;
            }

        }

    }

    // IDNabywcy comes first in this sequence, while Podmiot2 writes it last. Identification uses
    // TPodmiot3 and the address is required. A role can be given as a numeric Rola, or as a
    // RolaInna flag with OpisRoli; this class accepts both at once.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"idNabywcy", "nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp",
            "daneKontaktowe", "rola", "rolaInna", "opisRoli", "udzial", "nrKlienta"})
    public static class Podmiot3 {

        // Collapsed on read with no token schema type, and written before NrEORI.
        @XmlElement(name = "IDNabywcy", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String idNabywcy;
        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        // Required, typed as TPodmiot3, a third identification type distinct from those of
        // Podmiot1 and Podmiot2.
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TPodmiot3 daneIdentyfikacyjne;
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected TAdres2 adresKoresp;
        @XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<DaneKontaktowe> daneKontaktowe;
        // Rola is a BigInteger with no range check, RolaInna an optional Byte flag and OpisRoli a
        // collapsed string. The three are stored independently and written in that order.
        @XmlElement(name = "Rola", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigInteger rola;
        @XmlElement(name = "RolaInna", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected Byte rolaInna;
        @XmlElement(name = "OpisRoli", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String opisRoli;
        // Optional BigDecimal, written with the scale it was given; no check ties it to other
        // Podmiot3 entries.
        @XmlElement(name = "Udzial", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected BigDecimal udzial;
        @XmlElement(name = "NrKlienta", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrKlienta;


        public String getIDNabywcy() {
            return idNabywcy;
        }


        public void setIDNabywcy(String value) {
            this.idNabywcy = value;
        }


        public String getNrEORI() {
            return nrEORI;
        }


        public void setNrEORI(String value) {
            this.nrEORI = value;
        }


        public TPodmiot3 getDaneIdentyfikacyjne() {
            return daneIdentyfikacyjne;
        }


        public void setDaneIdentyfikacyjne(TPodmiot3 value) {
            this.daneIdentyfikacyjne = value;
        }


        public TAdres2 getAdres() {
            return adres;
        }


        public void setAdres(TAdres2 value) {
            this.adres = value;
        }


        public TAdres2 getAdresKoresp() {
            return adresKoresp;
        }


        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }


        // Lazily creates and returns the live list of Podmiot3.DaneKontaktowe entries.
        public List<DaneKontaktowe> getDaneKontaktowe() {
            if (daneKontaktowe == null) {
                daneKontaktowe = new ArrayList<>();
            }
            return this.daneKontaktowe;
        }


        public BigInteger getRola() {
            return rola;
        }


        public void setRola(BigInteger value) {
            this.rola = value;
        }


        public Byte getRolaInna() {
            return rolaInna;
        }


        public void setRolaInna(Byte value) {
            this.rolaInna = value;
        }


        public String getOpisRoli() {
            return opisRoli;
        }


        public void setOpisRoli(String value) {
            this.opisRoli = value;
        }


        public BigDecimal getUdzial() {
            return udzial;
        }


        public void setUdzial(BigDecimal value) {
            this.udzial = value;
        }


        public String getNrKlienta() {
            return nrKlienta;
        }


        public void setNrKlienta(String value) {
            this.nrKlienta = value;
        }


        // Third copy of the email and phone pair, as its own Java type for Podmiot3.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"email", "telefon"})
        public static class DaneKontaktowe {

            @XmlElement(name = "Email", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String email;
            @XmlElement(name = "Telefon", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String telefon;


            public String getEmail() {
                return email;
            }


            public void setEmail(String value) {
                this.email = value;
            }


            public String getTelefon() {
                return telefon;
            }


            public void setTelefon(String value) {
                this.telefon = value;
            }

        }

    }

    // Identification uses TPodmiot1, the address is required, and the sequence ends with the
    // required RolaPU. Its contact class uses EmailPU and TelefonPU element names.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"nrEORI", "daneIdentyfikacyjne", "adres", "adresKoresp", "daneKontaktowe",
            "rolaPU"})
    public static class PodmiotUpowazniony {

        @XmlElement(name = "NrEORI", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String nrEORI;
        @XmlElement(name = "DaneIdentyfikacyjne", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TPodmiot1 daneIdentyfikacyjne;
        @XmlElement(name = "Adres", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected TAdres2 adres;
        @XmlElement(name = "AdresKoresp", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected TAdres2 adresKoresp;
        @XmlElement(name = "DaneKontaktowe", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<DaneKontaktowe> daneKontaktowe;
        // Required BigInteger with no range check. A null here is left out rather than reported.
        @XmlElement(name = "RolaPU", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", required = true)
        protected BigInteger rolaPU;


        public String getNrEORI() {
            return nrEORI;
        }


        public void setNrEORI(String value) {
            this.nrEORI = value;
        }


        public TPodmiot1 getDaneIdentyfikacyjne() {
            return daneIdentyfikacyjne;
        }


        public void setDaneIdentyfikacyjne(TPodmiot1 value) {
            this.daneIdentyfikacyjne = value;
        }


        public TAdres2 getAdres() {
            return adres;
        }


        public void setAdres(TAdres2 value) {
            this.adres = value;
        }


        public TAdres2 getAdresKoresp() {
            return adresKoresp;
        }


        public void setAdresKoresp(TAdres2 value) {
            this.adresKoresp = value;
        }


        // Returns the live list of PodmiotUpowazniony.DaneKontaktowe entries, creating it on first
        // use.
        public List<DaneKontaktowe> getDaneKontaktowe() {
            if (daneKontaktowe == null) {
                daneKontaktowe = new ArrayList<>();
            }
            return this.daneKontaktowe;
        }


        public BigInteger getRolaPU() {
            return rolaPU;
        }


        public void setRolaPU(BigInteger value) {
            this.rolaPU = value;
        }


        // Its element names are EmailPU and TelefonPU, not Email and Telefon. Its fields are named
        // emailPU and telefonPU, and propOrder uses those spellings.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"emailPU", "telefonPU"})
        public static class DaneKontaktowe {

            @XmlElement(name = "EmailPU", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String emailPU;
            @XmlElement(name = "TelefonPU", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String telefonPU;


            public String getEmailPU() {
                return emailPU;
            }


            public void setEmailPU(String value) {
                this.emailPU = value;
            }


            public String getTelefonPU() {
                return telefonPU;
            }


            public void setTelefonPU(String value) {
                this.telefonPU = value;
            }

        }

    }


    // Two optional repeating lists. Informacje entries are written first, then Rejestry entries.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"informacje", "rejestry"})
    public static class Stopka {

        @XmlElement(name = "Informacje", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<Informacje> informacje;
        @XmlElement(name = "Rejestry", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
        protected List<Rejestry> rejestry;


        // Creates the list on first access. Each Informacje entry becomes its own element, in list
        // order.
        public List<Informacje> getInformacje() {
            if (informacje == null) {
                informacje = new ArrayList<>();
            }
            return this.informacje;
        }


        public List<Rejestry> getRejestry() {
            if (rejestry == null) {
                rejestry = new ArrayList<>();
            }
            return this.rejestry;
        }


        // A single optional string per entry; an entry with a null string still writes an empty
        // Informacje element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"stopkaFaktury"})
        public static class Informacje {

            // It has no adapter, so whitespace and line breaks in the text are kept as read and
            // written.
            @XmlElement(name = "StopkaFaktury", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected String stopkaFaktury;


            public String getStopkaFaktury() {
                return stopkaFaktury;
            }


            public void setStopkaFaktury(String value) {
                this.stopkaFaktury = value;
            }

        }


        // PelnaNazwa is a collapsed token and BDO is collapsed without a schema type. KRS and
        // REGON are plain strings with no adapter, so their whitespace survives unmarshalling.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"pelnaNazwa", "krs", "regon", "bdo"})
        public static class Rejestry {

            @XmlElement(name = "PelnaNazwa", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            @XmlSchemaType(name = "token")
            protected String pelnaNazwa;
            // KRS and REGON are not adapted, so a value read as " 123 " keeps its spaces.
            @XmlElement(name = "KRS", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected String krs;
            @XmlElement(name = "REGON", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            protected String regon;
            // Collapsed on read like the token fields, but with no XmlSchemaType, so a generated
            // schema types it as plain xs:string.
            @XmlElement(name = "BDO", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String bdo;


            public String getPelnaNazwa() {
                return pelnaNazwa;
            }


            public void setPelnaNazwa(String value) {
                this.pelnaNazwa = value;
            }


            public String getKRS() {
                return krs;
            }


            public void setKRS(String value) {
                this.krs = value;
            }


            public String getREGON() {
                return regon;
            }


            public void setREGON(String value) {
                this.regon = value;
            }


            public String getBDO() {
                return bdo;
            }


            public void setBDO(String value) {
                this.bdo = value;
            }

        }

    }

}
