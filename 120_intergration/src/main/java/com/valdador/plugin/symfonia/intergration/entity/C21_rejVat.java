/*
 * Holds the values of one row of the table named by TABLE_NAME, each field paired with a constant
 * giving its column's spelling. With no explicit constructor, the field initialisers set every
 * starting value: amounts, rates and flags start at zero, while the register id, period, country
 * and date fields start at null. Setters store their argument as given, with no check or derived
 * update. toString prints every field.
 */
package com.valdador.plugin.symfonia.intergration.entity;

import org.joda.time.DateTime;

public class C21_rejVat extends AbstractSymfoniaTable{
    /**
     * Written without the square brackets used by C21_Dokumenty.TABLE_NAME, so the two table
     * strings do not share one quoting style.
     */
    public static final String TABLE_NAME = "FK.C21_rejVat";

    /**
     * The implicit no-argument constructor applies these initialisers, so a new object has id 0
     * and dokId 0, not null, until the setters run.
     */
    private Integer id=0;
    public static final String ID_CNAME = "id";

    private Integer dokId =0;
    public static final String DOK_ID_CNAME = "dokId";

    private Integer rejId =null;
    public static final String REJ_ID_CNAME = "rejId";

    private DateTime okres=null;
    public static final String OKRES_CNAME = "okres";

    private Integer oczek=null;
    /**
     * The column spelling starts with a capital O, unlike the field name.
     */
    public static final String OCZEK_CNAME = "Oczek";

    private Short abc=null;
    public static final String ABC_CNAME = "abc";

    private Short nienaliczany=0;
    public static final String NIENALICZANY_CNAME = "nienaliczany";

    private Double stawka=0.0;
    public static final String STAWKA_CNAME = "stawka";

    /**
     * brutto, netto and vat are stored separately, and no setter recomputes the others. For
     * example, setNetto(100.0) followed by setVat(23.0) leaves brutto at 0.0 until setBrutto is
     * called. The same holds for the three *Waluta fields.
     */
    private Double brutto=0.0;
    public static final String BRUTTO_CNAME = "brutto";

    private Double netto=0.0;
    public static final String NETTO_CNAME = "netto";

    private Double vat=0.0;
    public static final String VAT_CNAME = "vat";

    private String znacznik=null;
    public static final String ZNACZNIK_CNAME = "znacznik";

    private Integer ue=0;
    public static final String UE_CNAME = "ue";

    private Integer usluga=0;
    public static final String USLUGA_CNAME = "usluga";

    private Double bruttoWaluta=0.0;
    public static final String BRUTTO_WALUTA_CNAME = "bruttoWaluta";

    private Double nettoWaluta=0.0;
    public static final String NETTO_WALUTA_CNAME = "nettoWaluta";

    private Double vatWaluta=0.0;
    public static final String VAT_WALUTA_CNAME = "vatWaluta";

    /**
     * Starts as the empty string, while krajDostawy and krajWysylki start as null, so emptiness
     * checks differ between these text fields.
     */
    private String atrJpkV7="";
    public static final String ATR_JPK_V7_CNAME = "atrJpkV7";

    private String krajDostawy=null;
    public static final String KRAJ_DOSTAWY_CNAME = "krajDostawy";

    private String krajWysylki=null;
    public static final String KRAJ_WYSYLKI_CNAME = "krajWysylki";

    private Short rodzajDostawy=0;
    public static final String RODZAJ_DOSTAWY_CNAME = "rodzajDostawy";

    private DateTime korektaOss=null;
    /**
     * The column value is spelled korektaOSS, with the last three letters in capitals.
     */
    public static final String KOREKTA_OSS_CNAME = "korektaOSS";

    public DateTime getOkres() {
        return okres;
    }

    public void setOkres(DateTime okres) {
        this.okres = okres;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDokId() {
        return dokId;
    }

    public void setDokId(Integer dokId) {
        this.dokId = dokId;
    }

    public Integer getRejId() {
        return rejId;
    }

    public void setRejId(Integer rejId) {
        this.rejId = rejId;
    }

    public Integer getOczek() {
        return oczek;
    }

    public void setOczek(Integer oczek) {
        this.oczek = oczek;
    }

    public Short getAbc() {
        return abc;
    }

    public void setAbc(Short abc) {
        this.abc = abc;
    }

    public Short getNienaliczany() {
        return nienaliczany;
    }

    public void setNienaliczany(Short nienaliczany) {
        this.nienaliczany = nienaliczany;
    }

    public Double getStawka() {
        return stawka;
    }

    /**
     * Accepts null even though the field starts at 0.0. After setStawka(null), unboxing
     * getStawka() throws a NullPointerException.
     */
    public void setStawka(Double stawka) {
        this.stawka = stawka;
    }

    public Double getBrutto() {
        return brutto;
    }

    public void setBrutto(Double brutto) {
        this.brutto = brutto;
    }

    public Double getNetto() {
        return netto;
    }

    public void setNetto(Double netto) {
        this.netto = netto;
    }

    public Double getVat() {
        return vat;
    }

    public void setVat(Double vat) {
        this.vat = vat;
    }

    public String getZnacznik() {
        return znacznik;
    }

    public void setZnacznik(String znacznik) {
        this.znacznik = znacznik;
    }

    public Integer getUe() {
        return ue;
    }

    public void setUe(Integer ue) {
        // Stores any Integer, including null. No range is enforced.
        this.ue = ue;
    }

    public Integer getUsluga() {
        return usluga;
    }

    public void setUsluga(Integer usluga) {
        this.usluga = usluga;
    }

    public Double getBruttoWaluta() {
        return bruttoWaluta;
    }

    public void setBruttoWaluta(Double bruttoWaluta) {
        this.bruttoWaluta = bruttoWaluta;
    }

    public Double getNettoWaluta() {
        return nettoWaluta;
    }

    public void setNettoWaluta(Double nettoWaluta) {
        this.nettoWaluta = nettoWaluta;
    }

    public Double getVatWaluta() {
        return vatWaluta;
    }

    public void setVatWaluta(Double vatWaluta) {
        this.vatWaluta = vatWaluta;
    }

    public String getAtrJpkV7() {
        return atrJpkV7;
    }

    public void setAtrJpkV7(String atrJpkV7) {
        this.atrJpkV7 = atrJpkV7;
    }

    public String getKrajDostawy() {
        return krajDostawy;
    }

    public void setKrajDostawy(String krajDostawy) {
        this.krajDostawy = krajDostawy;
    }

    public String getKrajWysylki() {
        return krajWysylki;
    }

    public void setKrajWysylki(String krajWysylki) {
        this.krajWysylki = krajWysylki;
    }

    public Short getRodzajDostawy() {
        return rodzajDostawy;
    }

    public void setRodzajDostawy(Short rodzajDostawy) {
        this.rodzajDostawy = rodzajDostawy;
    }

    public DateTime getKorektaOss() {
        return korektaOss;
    }

    public void setKorektaOss(DateTime korektaOss) {
        this.korektaOss = korektaOss;
    }

    /**
     * String fields are wrapped in single quotes, so null text appears as 'null'. Numeric and date
     * fields are printed bare.
     */
    @Override
    public String toString() {
        return "C21_rejVat{" +
                "id=" + id +
                ", dokId=" + dokId +
                ", rejId=" + rejId +
                ", okres=" + okres +
                ", oczek=" + oczek +
                ", abc=" + abc +
                ", nienaliczany=" + nienaliczany +
                ", stawka=" + stawka +
                ", brutto=" + brutto +
                ", netto=" + netto +
                ", vat=" + vat +
                ", znacznik='" + znacznik + '\'' +
                ", ue=" + ue +
                ", usluga=" + usluga +
                ", bruttoWaluta=" + bruttoWaluta +
                ", nettoWaluta=" + nettoWaluta +
                ", vatWaluta=" + vatWaluta +
                ", atrJpkV7='" + atrJpkV7 + '\'' +
                ", krajDostawy='" + krajDostawy + '\'' +
                ", krajWysylki='" + krajWysylki + '\'' +
                ", rodzajDostawy=" + rodzajDostawy +
                ", korektaOss=" + korektaOss +
                '}';
    }
}
