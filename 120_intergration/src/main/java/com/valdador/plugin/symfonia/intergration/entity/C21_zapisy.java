/*
 * Holds the values of one row of the table named by TABLE_NAME, with a public string constant
 * beside each field giving the column name that field maps to. The constructor takes the eight
 * values a new row needs and gives every other field a fixed start value, so a caller can build a
 * row and then set only the columns it cares about. The getters and setters pass values through
 * unchanged, except setWaluta, which turns blank or "PLN" into null. toString lists every field in
 * declaration order.
 */
package com.valdador.plugin.symfonia.intergration.entity;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class C21_zapisy extends AbstractSymfoniaTable {


    /**
     * The eight arguments are stored as given, with no null or range checks, so a null passed here
     * stays null and shows as "null" in toString.
     */
    public C21_zapisy(Integer id, Integer dokId, Short pozycja, Short rozbicie, Short strona, Short zapisRownolegly, Double kwota, Double wkwota) {
        this.id = id;
        this.dokId = dokId;
        this.pozycja = pozycja;
        this.rozbicie = rozbicie;
        this.strona = strona;
        this.zapisRownolegly = zapisRownolegly;
        this.kwota = kwota;
        this.wkwota = wkwota;
        // Assigned directly rather than through setWaluta; null is already what that setter's
        // normalisation produces for blank or "PLN" input, so the two paths agree.
        this.waluta = null;
        this.opis = null;
        // synt, poz1 to poz5 and kontoRap start at 0 rather than null, so their getters return 0
        // until a setter replaces them.
        this.synt = 0;
        this.poz1 = 0;
        this.poz2 = 0;
        this.poz3 = 0;
        this.poz4 = 0;
        this.poz5 = 0;
        this.kontoRap = 0;
        this.dataKPKW = null;
        this.numerDok = null;
        // The int literal 0 is assigned to the Short field as a compile-time constant, so
        // typRozrachunku starts at Short 0.
        this.typRozrachunku = 0;
        this.dokRozliczany = null;
        this.terminPlatnosci = null;
        this.wymiar01 = null;
        this.wymiar02 = null;
        this.wymiar03 = null;
        this.wymiar04 = null;
        this.wymiar05 = null;
        this.wymiar06 = null;
        this.wymiar07 = null;
        this.wymiar08 = null;
        this.wymiar09 = null;
        this.wymiar10 = null;
        // kurs starts at 0.0, not null, so getKurs never returns null unless setKurs(null) is
        // called.
        this.kurs = 0d;
        // znacznikTran starts as null, unlike the other Integer fields above, which start at 0.
        this.znacznikTran = null;
        // kontoPlatnosci is the only String field that starts as an empty string instead of null,
        // so toString prints kontoPlatnosci='' for a freshly built row.
        this.kontoPlatnosci = "";
    }
    
    /**
     * Schema-qualified name with each part in square brackets, ready to drop into SQL text as it
     * stands.
     */
    public static final String TABLE_NAME = "[FK].[C21_zapisy]";

    /**
     * Each *_CNAME constant holds the column name for the field declared right below it; a change
     * to a column name has to be made in the constant, since the field name is not used for it.
     */
    public static final String ID_CNAME = "id";
    private Integer id;

    public static final String DOK_ID_CNAME = "dokId";
    private Integer dokId;

    public static final String POZYCJA_CNAME = "pozycja";
    private Short pozycja;
    
    public static final String ROZBICIE_CNAME = "rozbicie";
    private Short rozbicie;

    public static final String STRONA_CNAME = "strona";
    private Short strona;

    public static final String ZAPIS_ROWNOLEGLY_CNAME = "zapisRownolegly";
    private Short zapisRownolegly;

    public static final String KWOTA_CNAME = "kwota";
    private Double kwota;

    public static final String WKWOTA_CNAME = "wkwota";
    private Double wkwota;

    public static final String WALUTA_CNAME = "waluta";
    private String waluta;
    
    public static final String OPIS_CNAME = "opis";
    private String opis;
    
    public static final String SYNT_CNAME = "synt";
    private Integer synt;
    
    public static final String POZ1_CNAME = "poz1";
    private Integer poz1;
    
    public static final String POZ2_CNAME = "poz2";
    private Integer poz2;
    
    public static final String POZ3_CNAME = "poz3";
    private Integer poz3;
    
    public static final String POZ4_CNAME = "poz4";
    private Integer poz4;
    
    public static final String POZ5__CNAME = "poz5";
    private Integer poz5;

    public static final String KONTO_RAP_CNAME = "kontoRap";
    private Integer kontoRap;

    public static final String DATA_KPKW_CNAME = "dataKPKW";
    private DateTime dataKPKW;

    public static final String NUMER_DOK_CNAME = "numerDok";
    private String numerDok;
    
    /**
     * The column string starts with a capital T while the field name does not; the string is the
     * column name as written, so keep its case when editing.
     */
    public static final String TYP_ROZRACHUNKU_CNAME = "TypRozrachunku";
    private Short typRozrachunku;

    public static final String DOK_ROZLICZANY_CNAME = "dokRozliczany";
    private String dokRozliczany;

    public static final String TERMIN_PLATNOSCI_CNAME = "terminPlatnosci";
    private DateTime terminPlatnosci;

    public static final String WYMIAR01_CNAME = "wymiar01";
    private String wymiar01;

    public static final String WYMIAR02_CNAME = "wymiar02";
    private String wymiar02;

    public static final String WYMIAR03_CNAME = "wymiar03";
    private String wymiar03;

    public static final String WYMIAR04_CNAME = "wymiar04";
    private String wymiar04;

    public static final String WYMIAR05_CNAME = "wymiar05";
    private String wymiar05;

    public static final String WYMIAR06_CNAME = "wymiar06";
    private String wymiar06;

    public static final String WYMIAR07_CNAME = "wymiar07";
    private String wymiar07;

    public static final String WYMIAR08_CNAME = "wymiar08";
    private String wymiar08;

    public static final String WYMIAR09_CNAME = "wymiar09";
    private String wymiar09;

    public static final String WYMIAR10_CNAME = "wymiar10";
    private String wymiar10;

    public static final String KURS_CNAME = "kurs";
    private Double kurs;

    /**
     * The column string is all lower case ("znaczniktran"), unlike the camel-case field name below
     * it.
     */
    public static final String ZNACZNIK_TRAN_CNAME = "znaczniktran";
    private Integer znacznikTran;

    /**
     * As with the constant above, the column name is lower case while the field is camel case.
     */
    public static final String KONTO_PLATNOSCI_CNAME = "kontoplatnosci";
    private String kontoPlatnosci;
    
    

    /**
     * The plain accessors below read and write their field with no checks or conversion; only
     * setWaluta changes its input.
     */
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

    public Short getPozycja() {
        return pozycja;
    }

    public void setPozycja(Short pozycja) {
        this.pozycja = pozycja;
    }

    public Short getRozbicie() {
        return rozbicie;
    }

    public void setRozbicie(Short rozbicie) {
        this.rozbicie = rozbicie;
    }

    public Short getStrona() {
        return strona;
    }

    public void setStrona(Short strona) {
        this.strona = strona;
    }

    public Short getZapisRownolegly() {
        return zapisRownolegly;
    }

    public void setZapisRownolegly(Short zapisRownolegly) {
        this.zapisRownolegly = zapisRownolegly;
    }

    public Double getKwota() {
        return kwota;
    }

    public void setKwota(Double kwota) {
        this.kwota = kwota;
    }

    public Double getWkwota() {
        return wkwota;
    }

    public void setWkwota(Double wkwota) {
        this.wkwota = wkwota;
    }

    public String getWaluta() {
        return waluta;
    }

    public void setWaluta(String waluta) {
        // Blank input (null, "" or only whitespace) and "PLN" in any letter case are both stored
        // as null. For example "pln" and "   " become null, while "EUR" is kept as "EUR". There is
        // no trimming, so " PLN " is not blank and does not equal "PLN"; it is stored unchanged
        // with its spaces.
        if (StringUtils.isBlank(waluta) || waluta.equalsIgnoreCase("PLN")) {
            waluta = null;
        }
        // Assigns the parameter after it may have been replaced by null above, so the stored value
        // is either null or a non-blank code other than "PLN".
        this.waluta = waluta;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public Integer getPoz1() {
        return poz1;
    }

    public void setPoz1(Integer poz1) {
        this.poz1 = poz1;
    }

    public Integer getPoz2() {
        return poz2;
    }

    public void setPoz2(Integer poz2) {
        this.poz2 = poz2;
    }

    public Integer getPoz3() {
        return poz3;
    }

    public void setPoz3(Integer poz3) {
        this.poz3 = poz3;
    }

    public Integer getPoz4() {
        return poz4;
    }

    public void setPoz4(Integer poz4) {
        this.poz4 = poz4;
    }

    public Integer getPoz5() {
        return poz5;
    }

    public void setPoz5(Integer poz5) {
        this.poz5 = poz5;
    }

    public Integer getKontoRap() {
        return kontoRap;
    }

    public void setKontoRap(Integer kontoRap) {
        this.kontoRap = kontoRap;
    }

    public DateTime getDataKPKW() {
        return dataKPKW;
    }

    public void setDataKPKW(DateTime dataKPKW) {
        this.dataKPKW = dataKPKW;
    }

    public String getNumerDok() {
        return numerDok;
    }

    public void setNumerDok(String numerDok) {
        this.numerDok = numerDok;
    }

    public Short getTypRozrachunku() {
        return typRozrachunku;
    }

    public void setTypRozrachunku(Short typRozrachunku) {
        this.typRozrachunku = typRozrachunku;
    }

    public String getDokRozliczany() {
        return dokRozliczany;
    }

    public void setDokRozliczany(String dokRozliczany) {
        this.dokRozliczany = dokRozliczany;
    }

    public DateTime getTerminPlatnosci() {
        return terminPlatnosci;
    }

    public void setTerminPlatnosci(DateTime terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    public Integer getSynt() {
        return synt;
    }

    public void setSynt(Integer synt) {
        this.synt = synt;
    }

    public String getWymiar01() {
        return wymiar01;
    }

    public void setWymiar01(String wymiar01) {
        this.wymiar01 = wymiar01;
    }

    public String getWymiar02() {
        return wymiar02;
    }

    public void setWymiar02(String wymiar02) {
        this.wymiar02 = wymiar02;
    }

    public String getWymiar03() {
        return wymiar03;
    }

    public void setWymiar03(String wymiar03) {
        this.wymiar03 = wymiar03;
    }

    public String getWymiar04() {
        return wymiar04;
    }

    public void setWymiar04(String wymiar04) {
        this.wymiar04 = wymiar04;
    }

    public String getWymiar05() {
        return wymiar05;
    }

    public void setWymiar05(String wymiar05) {
        this.wymiar05 = wymiar05;
    }

    public String getWymiar06() {
        return wymiar06;
    }

    public void setWymiar06(String wymiar06) {
        this.wymiar06 = wymiar06;
    }

    public String getWymiar07() {
        return wymiar07;
    }

    public void setWymiar07(String wymiar07) {
        this.wymiar07 = wymiar07;
    }

    public String getWymiar08() {
        return wymiar08;
    }

    public void setWymiar08(String wymiar08) {
        this.wymiar08 = wymiar08;
    }

    public String getWymiar09() {
        return wymiar09;
    }

    public void setWymiar09(String wymiar09) {
        this.wymiar09 = wymiar09;
    }

    public String getWymiar10() {
        return wymiar10;
    }

    public void setWymiar10(String wymiar10) {
        this.wymiar10 = wymiar10;
    }

    /**
     * Returns 0.0 for a row built by the constructor until setKurs is called.
     */
    public Double getKurs() {
        return kurs;
    }

    public void setKurs(Double kurs) {
        this.kurs = kurs;
    }

    public Integer getZnacznikTran() {
        return znacznikTran;
    }

    public void setZnacznikTran(Integer znacznikTran) {
        this.znacznikTran = znacznikTran;
    }

    /**
     * Returns "" for a row built by the constructor until setKontoPlatnosci is called.
     */
    public String getKontoPlatnosci() {
        return kontoPlatnosci;
    }

    public void setKontoPlatnosci(String kontoPlatnosci) {
        this.kontoPlatnosci = kontoPlatnosci;
    }

    /**
     * String fields are wrapped in single quotes and numbers and dates are not, so a null string
     * prints as 'null' and a null number prints as null. The DateTime fields print through their
     * own toString.
     */
    @Override
    public String toString() {
        return  "C21_zapisy{" + 
                "id=" + id + 
                ", dokId=" + dokId + 
                ", pozycja=" + pozycja +
                ", rozbicie=" + rozbicie + 
                ", strona=" + strona + 
                ", zapisRownolegly=" + zapisRownolegly +
                ", kwota=" + kwota + 
                ", wkwota=" + wkwota + 
                ", waluta='" + waluta + '\'' +
                ", opis='" + opis + '\'' +
                ", synt=" + synt + 
                ", poz1=" + poz1 + 
                ", poz2=" + poz2 + 
                ", poz3=" + poz3 + 
                ", poz4=" + poz4 + 
                ", poz5=" + poz5 + 
                ", kontoRap=" + kontoRap +
                ", dataKPKW=" + dataKPKW + 
                ", numerDok='" + numerDok + '\'' +
                ", typRozrachunku=" + typRozrachunku + 
                ", dokRozliczany='" + dokRozliczany + '\'' +
                ", terminPlatnosci=" + terminPlatnosci + 
                ", wymiar01='" + wymiar01 + '\'' +
                ", wymiar02='" + wymiar02 + '\'' +
                ", wymiar03='" + wymiar03 + '\'' +
                ", wymiar04='" + wymiar04 + '\'' +
                ", wymiar05='" + wymiar05 + '\'' +
                ", wymiar06='" + wymiar06 + '\'' +
                ", wymiar07='" + wymiar07 + '\'' +
                ", wymiar08='" + wymiar08 + '\'' +
                ", wymiar09='" + wymiar09 + '\'' +
                ", wymiar10='" + wymiar10 + '\'' +
                ", kurs=" + kurs + 
                ", znacznikTran=" + znacznikTran + 
                ", kontoPlatnosci='" + kontoPlatnosci + '\'' +
                '}';
    }
}
