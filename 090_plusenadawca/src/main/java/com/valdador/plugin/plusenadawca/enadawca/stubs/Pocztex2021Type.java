/*
 * Abstract base holding the options shared by the courier and same-day parcel types, such as cash
 * on delivery, confirmations, insurance, mass, value, return handling, content and payer.
 * @XmlSeeAlso registers the two subclasses with the JAXB context, so a reference typed as this
 * class can be marshalled or unmarshalled as either concrete type. No field is marked required.
 * Each field is a wrapper or object reference that stays null until set, and the accessors only
 * read or write that field.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pocztex2021Type", propOrder = {
    "pobranie",
    "potwierdzenieDoreczenia",
    "potwierdzenieOdbioru",
    "ubezpieczenie",
    "masa",
    "wartosc",
    "ostroznie",
    "ponadgabaryt",
    "format",
    "numerPrzesylkiKlienta",
    "zwrotDokumentow",
    "idDokumentyZwrotneAdresy",
    "epo",
    "adresDlaZwrotu",
    "odbiorWSobote",
    "zasadySpecjalne",
    "zawartosc",
    "sprawdzenieZawartosciPrzesylkiPrzezOdbiorce",
    "uiszczaOplate",
    "doreczenieDoRakWlasnych"
})
@XmlSeeAlso({
    // Because this class is abstract, JAXB can only build the concrete subtypes. Listing them here
    // puts them in the context even when only this base type is bound directly.
    Pocztex2021KurierType.class,
    Pocztex2021NaDzisType.class
})
public abstract class Pocztex2021Type
    extends PrzesylkaRejestrowanaType
{

    // Nested option objects stay null when not set; a non-null object is marshalled as a child
    // element holding its own fields.
    protected PobranieType pobranie;
    protected PotwierdzenieEDoreczeniaType potwierdzenieDoreczenia;
    protected PotwierdzenieOdbioruPocztex2021Type potwierdzenieOdbioru;
    protected UbezpieczenieType ubezpieczenie;
    // masa and wartosc are stored and written exactly as set, with no unit conversion or range
    // check in this class.
    protected Integer masa;
    protected Integer wartosc;
    protected Boolean ostroznie;
    protected Boolean ponadgabaryt;
    // Free text passed through unchanged; nothing here checks its content or length.
    protected String format;
    protected String numerPrzesylkiKlienta;
    // Written as the enum's string value under xs:string, as are zasadySpecjalne and uiszczaOplate
    // below.
    @XmlSchemaType(name = "string")
    protected ZwrotDokumentowPocztex2021Enum zwrotDokumentow;
    // An integer kept independently of adresDlaZwrotu; this class does not link or check the two
    // against each other.
    protected Integer idDokumentyZwrotneAdresy;
    protected EPOType epo;
    protected AdresType adresDlaZwrotu;
    protected Boolean odbiorWSobote;
    @XmlSchemaType(name = "string")
    protected ZasadySpecjalneEnum zasadySpecjalne;
    protected ZawartoscPocztex2021Type zawartosc;
    protected Boolean sprawdzenieZawartosciPrzesylkiPrzezOdbiorce;
    @XmlSchemaType(name = "string")
    protected UiszczaOplateType uiszczaOplate;
    // Last entry in propOrder, so it is written after the other shared elements and before any
    // element a subclass adds.
    protected Boolean doreczenieDoRakWlasnych;

    // Returns the stored reference itself, so changes made through the returned object alter this
    // record.
    public PobranieType getPobranie() {
        return pobranie;
    }

    public void setPobranie(PobranieType value) {
        this.pobranie = value;
    }

    public PotwierdzenieEDoreczeniaType getPotwierdzenieDoreczenia() {
        return potwierdzenieDoreczenia;
    }

    public void setPotwierdzenieDoreczenia(PotwierdzenieEDoreczeniaType value) {
        this.potwierdzenieDoreczenia = value;
    }

    public PotwierdzenieOdbioruPocztex2021Type getPotwierdzenieOdbioru() {
        return potwierdzenieOdbioru;
    }

    public void setPotwierdzenieOdbioru(PotwierdzenieOdbioruPocztex2021Type value) {
        this.potwierdzenieOdbioru = value;
    }

    public UbezpieczenieType getUbezpieczenie() {
        return ubezpieczenie;
    }

    public void setUbezpieczenie(UbezpieczenieType value) {
        this.ubezpieczenie = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public Integer getWartosc() {
        return wartosc;
    }

    public void setWartosc(Integer value) {
        this.wartosc = value;
    }

    // These Boolean getters use the is prefix but return the wrapper, which is null when the flag
    // was never set. Unboxing that null throws NullPointerException.
    public Boolean isOstroznie() {
        return ostroznie;
    }

    public void setOstroznie(Boolean value) {
        this.ostroznie = value;
    }

    public Boolean isPonadgabaryt() {
        return ponadgabaryt;
    }

    public void setPonadgabaryt(Boolean value) {
        this.ponadgabaryt = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public String getNumerPrzesylkiKlienta() {
        return numerPrzesylkiKlienta;
    }

    public void setNumerPrzesylkiKlienta(String value) {
        this.numerPrzesylkiKlienta = value;
    }

    public ZwrotDokumentowPocztex2021Enum getZwrotDokumentow() {
        return zwrotDokumentow;
    }

    public void setZwrotDokumentow(ZwrotDokumentowPocztex2021Enum value) {
        this.zwrotDokumentow = value;
    }

    public Integer getIdDokumentyZwrotneAdresy() {
        return idDokumentyZwrotneAdresy;
    }

    public void setIdDokumentyZwrotneAdresy(Integer value) {
        this.idDokumentyZwrotneAdresy = value;
    }

    public EPOType getEpo() {
        return epo;
    }

    public void setEpo(EPOType value) {
        this.epo = value;
    }

    public AdresType getAdresDlaZwrotu() {
        return adresDlaZwrotu;
    }

    public void setAdresDlaZwrotu(AdresType value) {
        this.adresDlaZwrotu = value;
    }

    public Boolean isOdbiorWSobote() {
        return odbiorWSobote;
    }

    public void setOdbiorWSobote(Boolean value) {
        this.odbiorWSobote = value;
    }

    public ZasadySpecjalneEnum getZasadySpecjalne() {
        return zasadySpecjalne;
    }

    public void setZasadySpecjalne(ZasadySpecjalneEnum value) {
        this.zasadySpecjalne = value;
    }

    public ZawartoscPocztex2021Type getZawartosc() {
        return zawartosc;
    }

    public void setZawartosc(ZawartoscPocztex2021Type value) {
        this.zawartosc = value;
    }

    public Boolean isSprawdzenieZawartosciPrzesylkiPrzezOdbiorce() {
        return sprawdzenieZawartosciPrzesylkiPrzezOdbiorce;
    }

    public void setSprawdzenieZawartosciPrzesylkiPrzezOdbiorce(Boolean value) {
        this.sprawdzenieZawartosciPrzesylkiPrzezOdbiorce = value;
    }

    public UiszczaOplateType getUiszczaOplate() {
        return uiszczaOplate;
    }

    public void setUiszczaOplate(UiszczaOplateType value) {
        this.uiszczaOplate = value;
    }

    // Like the other flags, leaving this null omits the element on marshalling rather than writing
    // false.
    public Boolean isDoreczenieDoRakWlasnych() {
        return doreczenieDoRakWlasnych;
    }

    public void setDoreczenieDoRakWlasnych(Boolean value) {
        this.doreczenieDoRakWlasnych = value;
    }

}
