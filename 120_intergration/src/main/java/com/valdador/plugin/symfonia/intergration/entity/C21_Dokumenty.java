/*
 * Holds the values of one row of the document table named by TABLE_NAME, each field paired with a
 * public constant that gives its column's spelling. The constructor takes six values and sets
 * every other field to a fixed starting value. After that, fields change only through setters,
 * which store what they are given. The one exception is setWaluta, which turns blank or "PLN"
 * input into null. toString prints every field, so it can be used to check a fully built row at a
 * glance.
 */
package com.valdador.plugin.symfonia.intergration.entity;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class C21_Dokumenty extends AbstractSymfoniaTable{
    /**
     * Schema and table are each wrapped in square brackets here, while C21_rejVat writes its table
     * name without brackets, so code that joins or compares the two strings must allow for both
     * forms.
     */
    public static final String TABLE_NAME = "[FK].[C21_dokumenty]";

    private Integer id;
    /**
     * Each *_CNAME constant carries the column spelling, not the field name, and several differ in
     * letter case: TypRozrachunku, kontoplatnosci, DaneKh, kursCITPIT, kursVAT, dataodprawy,
     * znaczniktran. Any code that maps fields to columns has to go through these constants rather
     * than derive names from the fields.
     */
    public static final String ID_CNAME = "id";

    private Short rokId;
    public static final String ROK_ID_CNAME = "rokId";

    private String skrot;
    public static final String SKROT_CNAME = "skrot";

    private Integer numer;
    public static final String NUMER_CNAME = "numer";

    private Integer kontrahent;
    public static final String KONTRAHENT_CNAME = "kontrahent";

    private String nazwa;
    public static final String NAZWAM_CNAME = "nazwa";

    private String tresc;
    public static final String TRESC_CNAME = "tresc";

    private DateTime datawpr;
    public static final String DATA_WPR_CNAME = "datawpr";

    private DateTime datadok;
    public static final String DATA_DOK_CNAME = "datadok";

    private DateTime dataOper;
    public static final String DATA_OPER_CNAME = "dataOper";

    private DateTime datawpl;
    public static final String DATA_WPL_CNAME = "datawpl";

    /**
     * kwota and wkwota are the only amount fields the constructor requires. Both are boxed, so a
     * null passed in is stored as null.
     */
    private Double kwota;
    public static final String KWOTA_CNAME = "kwota";

    private Double wkwota;
    public static final String W_KWOTA_CNAME = "wkwota";

    /**
     * waluta is assigned in just two places, the constructor (null) and setWaluta. A non-null
     * value is therefore a non-blank string other than PLN in any letter case.
     */
    private String waluta;
    public static final String WALUTA_CNAME = "waluta";

    private String nazwaKor;
    public static final String NAZWA_KOR_CNAME = "nazwaKor";

    private DateTime dataKor;
    public static final String DATA_KOR_CNAME = "dataKor";

    private String sygnatura;
    public static final String SYGNATURA_CNAME = "sygnatura";

    private Double saldoPoczRK;
    public static final String SALDO_POCZ_RK_CNAME = "saldoPoczRK";

    private Double saldoZapRK;
    public static final String SALDO_ZAP_RK_CNAME = "saldoZapRK";

    private Double kwotaPozaRej;
    /**
     * This is the one field the constructor leaves unassigned. It keeps Java's default null until
     * setKwotaPozaRej is called.
     */
    public static final String KWOTA_POZA_REJ_CNAME = "kwotaPozaRej";

    private Short typRozrachunku;
    public static final String TYP_ROZRACHUNKU_CNAME = "TypRozrachunku";

    private String dokRozliczany;
    public static final String DOK_ROZLICZANY_CNAME = "dokRozliczany";

    private DateTime terminPlatnosci;
    public static final String TERMIN_PLATNOSCI_CNAME = "terminPlatnosci";

    private Integer status;
    public static final String STATUS_CNAME = "status";

    private Short mppFlags;
    public static final String MPP_FLAGS_CNAME = "mppFlags";

    private String kontoPlatnosci;
    public static final String KONTO_PLATNOSCI_CNAME = "kontoplatnosci";

    private Integer daneKh;
    public static final String DANE_KH_CNAME = "DaneKh";

    private String khNazwa;
    public static final String KH_NAZWA_CNAME = "kh_nazwa";

    private String khNip;
    public static final String KH_NIP_CNAME = "kh_nip";

    private String khKraj;
    public static final String KH_KRAJ_CNAME = "kh_kraj";

    private String khMiejscowosc;
    public static final String KH_MIEJSCOWOSC_CNAME = "kh_miejscowosc";

    private String khUlica;
    public static final String KH_ULICA_CNAME = "kh_ulica";

    private String khDom;
    public static final String KH_DOM_CNAME = "kh_dom";

    private String khLokal;
    public static final String KH_LOKAL_CNAME = "kh_lokal";

    private String khKodPocztowy;
    public static final String KH_KOD_POCZTOWY_CNAME = "kh_kodPocztowy";

    private String khPoczta;
    public static final String KH_POCZTA_CNAME = "kh_poczta";

    private Integer znacznik;
    public static final String ZNACZNIK_CNAME = "znacznik";

    private Double kursCitPit;
    public static final String KURS_CIT_PIT_CNAME = "kursCITPIT";

    private Double kursVat;
    public static final String KURS_VAT_CNAME = "kursVAT";

    private DateTime dataOdprawy;
    public static final String DATA_ODPRAWY_CNAME = "dataodprawy";

    private String numerKsef;
    public static final String NUMER_KSEF_CNAME = "numerKsef";

    private DateTime dataWystawieniaKsef;
    public static final String DATA_WYSTAWIENIA_KSEF_CNAME = "dataWystawieniaKsef";

    private String pochodzenie;
    public static final String POCHODZENIE_CNAME = "pochodzenie";

    private Integer znacznikTran;
    public static final String ZNACZNIK_TRAN_CNAME = "znaczniktran";

    private String guidEarch;
    public static final String GUID_EARCH_CNAME = "guidEarch";

    private String numerKsefKor;
    public static final String NUMER_KSEF_KOR_CNAME = "numerKsefKor";

    /**
     * The six arguments are stored exactly as passed, with no null or range check. Every other
     * field except kwotaPozaRej then gets the starting value shown below, so an object is complete
     * enough to print or read back before any setter runs.
     */
    public C21_Dokumenty(Integer id, Short rokId, String skrot, DateTime datawpr, Double kwota, Double wkwota) {
        this.id = id;
        this.rokId = rokId;
        this.skrot = skrot;
        this.datawpr = datawpr;
        this.kwota = kwota;
        this.wkwota = wkwota;

        // Sprawdzic czy default dla innych jest potrzebny
        this.numer = null;
        // Most optional fields start as null. The few that start non-null are sygnatura,
        // typRozrachunku, status, mppFlags, kontoPlatnosci, daneKh, znacznik, kursCitPit and
        // kursVat. A caller that never calls their setters gets those values, not null.
        this.kontrahent = null;
        this.nazwa = null;
        this.tresc = null;
        this.datadok = null;
        this.dataOper = null;
        this.datawpl = null;
        this.waluta = null;
        this.nazwaKor = null;
        this.dataKor = null;
        // sygnatura starts as the one-character text "0", not as null or an empty string.
        this.sygnatura = "0";
        this.saldoPoczRK = null;
        this.saldoZapRK = null;
        // The int literal 0 is narrowed and boxed into a Short. The same happens for mppFlags
        // below.
        this.typRozrachunku = 0;
        this.dokRozliczany = null;
        this.terminPlatnosci = null;
        // status starts at -10, a value no constructor parameter can change. A caller that needs a
        // different status has to call setStatus afterwards.
        this.status = -10;
        this.mppFlags = 0;
        // kontoPlatnosci starts as the empty string, while the kh* fields start as null. An
        // emptiness check must therefore handle both "" and null depending on the field.
        this.kontoPlatnosci= "";
        this.daneKh= 0;
        this.khNazwa= null;
        this.khNip= null;
        this.khKraj= null;
        this.khMiejscowosc= null;
        this.khUlica= null;
        this.khDom= null;
        this.khLokal= null;
        this.khKodPocztowy= null;
        this.khPoczta= null;
        // znacznik, kursCitPit and kursVat start at zero. Unboxing them straight after
        // construction, for example to multiply by a rate, does not throw, unless a setter has
        // since stored null.
        this.znacznik= 0;
        this.kursCitPit= 0.0;
        this.kursVat= 0.0;
        this.dataOdprawy= null;
        this.numerKsef= null;
        this.dataWystawieniaKsef= null;
        this.pochodzenie= null;
        this.znacznikTran= null;
        this.guidEarch= null;
        this.numerKsefKor= null;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Short getRokId() {
        return rokId;
    }

    public void setRokId(Short rokId) {
        this.rokId = rokId;
    }

    public String getSkrot() {
        return skrot;
    }

    public void setSkrot(String skrot) {
        this.skrot = skrot;
    }

    public Integer getNumer() {
        return numer;
    }

    public void setNumer(Integer numer) {
        this.numer = numer;
    }

    public Integer getKontrahent() {
        return kontrahent;
    }

    public void setKontrahent(Integer kontrahent) {
        this.kontrahent = kontrahent;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public String getTresc() {
        return tresc;
    }

    public void setTresc(String tresc) {
        this.tresc = tresc;
    }

    public DateTime getDatawpr() {
        return datawpr;
    }

    public void setDatawpr(DateTime datawpr) {
        this.datawpr = datawpr;
    }

    public DateTime getDatadok() {
        return datadok;
    }

    public void setDatadok(DateTime datadok) {
        this.datadok = datadok;
    }

    public DateTime getDataOper() {
        return dataOper;
    }

    public void setDataOper(DateTime dataOper) {
        this.dataOper = dataOper;
    }

    public DateTime getDatawpl() {
        return datawpl;
    }

    public void setDatawpl(DateTime datawpl) {
        this.datawpl = datawpl;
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

    /**
     * Returns null both when no currency was set and when PLN or a blank value was passed to
     * setWaluta, so callers cannot tell those cases apart.
     */
    public String getWaluta() {
        return waluta;
    }

    /**
     * Normalises the value before storing it. For example, null, "", "  ", "PLN" and "pln" all
     * store null, while "EUR" is stored unchanged as "EUR". No trimming happens, so " EUR " is
     * stored with its spaces.
     */
    public void setWaluta(String waluta) {
        // isBlank runs first and is true for null, so the || short-circuits before
        // equalsIgnoreCase is called on a null reference.
        if( StringUtils.isBlank(waluta) || waluta.equalsIgnoreCase("PLN")) {
            waluta = null;
        }
        this.waluta = waluta;
    }

    public String getNazwaKor() {
        return nazwaKor;
    }

    public void setNazwaKor(String nazwaKor) {
        this.nazwaKor = nazwaKor;
    }

    public DateTime getDataKor() {
        return dataKor;
    }

    public void setDataKor(DateTime dataKor) {
        this.dataKor = dataKor;
    }

    public String getSygnatura() {
        return sygnatura;
    }

    /**
     * Stores the argument unchanged, so setSygnatura(null) replaces the "0" starting value with
     * null.
     */
    public void setSygnatura(String sygnatura) {
        this.sygnatura = sygnatura;
    }

    public Double getSaldoPoczRK() {
        return saldoPoczRK;
    }

    public void setSaldoPoczRK(Double saldoPoczRK) {
        this.saldoPoczRK = saldoPoczRK;
    }

    public Double getSaldoZapRK() {
        return saldoZapRK;
    }

    public void setSaldoZapRK(Double saldoZapRK) {
        this.saldoZapRK = saldoZapRK;
    }

    public Double getKwotaPozaRej() {
        return kwotaPozaRej;
    }

    public void setKwotaPozaRej(Double kwotaPozaRej) {
        this.kwotaPozaRej = kwotaPozaRej;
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

    public Integer getStatus() {
        return status;
    }

    /**
     * Overwrites the -10 starting value. Passing null is accepted and stored.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Short getMppFlags() {
        return mppFlags;
    }

    public void setMppFlags(Short mppFlags) {
        this.mppFlags = mppFlags;
    }

    public String getKontoPlatnosci() {
        return kontoPlatnosci;
    }

    /**
     * Passing null here replaces the empty-string starting value, after which getKontoPlatnosci
     * returns null.
     */
    public void setKontoPlatnosci(String kontoPlatnosci) {
        this.kontoPlatnosci = kontoPlatnosci;
    }

    public Integer getDaneKh() {
        return daneKh;
    }

    public void setDaneKh(Integer daneKh) {
        this.daneKh = daneKh;
    }

    public String getKhNazwa() {
        return khNazwa;
    }

    public void setKhNazwa(String khNazwa) {
        this.khNazwa = khNazwa;
    }

    public String getKhNip() {
        return khNip;
    }

    public void setKhNip(String khNip) {
        this.khNip = khNip;
    }

    public String getKhKraj() {
        return khKraj;
    }

    public void setKhKraj(String khKraj) {
        this.khKraj = khKraj;
    }

    public String getKhMiejscowosc() {
        return khMiejscowosc;
    }

    public void setKhMiejscowosc(String khMiejscowosc) {
        this.khMiejscowosc = khMiejscowosc;
    }

    public String getKhUlica() {
        return khUlica;
    }

    public void setKhUlica(String khUlica) {
        this.khUlica = khUlica;
    }

    public String getKhDom() {
        return khDom;
    }

    public void setKhDom(String khDom) {
        this.khDom = khDom;
    }

    public String getKhLokal() {
        return khLokal;
    }

    public void setKhLokal(String khLokal) {
        this.khLokal = khLokal;
    }

    public String getKhKodPocztowy() {
        return khKodPocztowy;
    }

    public void setKhKodPocztowy(String khKodPocztowy) {
        this.khKodPocztowy = khKodPocztowy;
    }

    public String getKhPoczta() {
        return khPoczta;
    }

    public void setKhPoczta(String khPoczta) {
        this.khPoczta = khPoczta;
    }

    public Integer getZnacznik() {
        return znacznik;
    }

    public void setZnacznik(Integer znacznik) {
        this.znacznik = znacznik;
    }

    /**
     * Returns 0.0 after construction, but null if setKursCitPit(null) was called, and unboxing
     * that would throw.
     */
    public Double getKursCitPit() {
        return kursCitPit;
    }

    public void setKursCitPit(Double kursCitPit) {
        this.kursCitPit = kursCitPit;
    }

    public Double getKursVat() {
        return kursVat;
    }

    /**
     * Stores any value, including null or a negative number. No range is enforced.
     */
    public void setKursVat(Double kursVat) {
        this.kursVat = kursVat;
    }

    public DateTime getDataOdprawy() {
        return dataOdprawy;
    }

    public void setDataOdprawy(DateTime dataOdprawy) {
        this.dataOdprawy = dataOdprawy;
    }

    public String getNumerKsef() {
        return numerKsef;
    }

    public void setNumerKsef(String numerKsef) {
        this.numerKsef = numerKsef;
    }

    public DateTime getDataWystawieniaKsef() {
        return dataWystawieniaKsef;
    }

    public void setDataWystawieniaKsef(DateTime dataWystawieniaKsef) {
        this.dataWystawieniaKsef = dataWystawieniaKsef;
    }

    public String getPochodzenie() {
        return pochodzenie;
    }

    public void setPochodzenie(String pochodzenie) {
        this.pochodzenie = pochodzenie;
    }

    public Integer getZnacznikTran() {
        return znacznikTran;
    }

    public void setZnacznikTran(Integer znacznikTran) {
        this.znacznikTran = znacznikTran;
    }

    public String getGuidEarch() {
        return guidEarch;
    }

    public void setGuidEarch(String guidEarch) {
        this.guidEarch = guidEarch;
    }

    public String getNumerKsefKor() {
        return numerKsefKor;
    }

    public void setNumerKsefKor(String numerKsefKor) {
        this.numerKsefKor = numerKsefKor;
    }

    /**
     * Text fields are printed inside single quotes, so a null string shows as 'null' while a null
     * number or date shows as null without quotes. The labels dataodprawy and znaczniktran follow
     * the column spelling rather than the field names.
     */
    @Override
    public String toString() {
        return "C21_Dokumenty{" +
                "id=" + id +
                ", rokId=" + rokId +
                ", skrot='" + skrot + '\'' +
                ", numer=" + numer +
                ", kontrahent=" + kontrahent +
                ", nazwa='" + nazwa + '\'' +
                ", tresc='" + tresc + '\'' +
                ", datawpr=" + datawpr +
                ", datadok=" + datadok +
                ", dataOper=" + dataOper +
                ", datawpl=" + datawpl +
                ", kwota=" + kwota +
                ", wkwota=" + wkwota +
                ", waluta='" + waluta + '\'' +
                ", nazwaKor='" + nazwaKor + '\'' +
                ", dataKor=" + dataKor +
                ", sygnatura='" + sygnatura + '\'' +
                ", saldoPoczRK=" + saldoPoczRK +
                ", saldoZapRK=" + saldoZapRK +
                ", kwotaPozaRej=" + kwotaPozaRej +
                ", typRozrachunku=" + typRozrachunku +
                ", dokRozliczany='" + dokRozliczany + '\'' +
                ", terminPlatnosci=" + terminPlatnosci +
                ", status=" + status +
                ", mppFlags=" + mppFlags +
                ", kontoPlatnosci='" + kontoPlatnosci + '\'' +
                ", daneKh=" + daneKh +
                ", khNazwa='" + khNazwa + '\'' +
                ", khNip='" + khNip + '\'' +
                ", khKraj='" + khKraj + '\'' +
                ", khMiejscowosc='" + khMiejscowosc + '\'' +
                ", khUlica='" + khUlica + '\'' +
                ", khDom='" + khDom + '\'' +
                ", khLokal='" + khLokal + '\'' +
                ", khKodPocztowy='" + khKodPocztowy + '\'' +
                ", khPoczta='" + khPoczta + '\'' +
                ", znacznik=" + znacznik +
                ", kursCitPit=" + kursCitPit +
                ", kursVat=" + kursVat +
                ", dataodprawy=" + dataOdprawy +
                ", numerKsef='" + numerKsef + '\'' +
                ", dataWystawieniaKsef=" + dataWystawieniaKsef +
                ", pochodzenie='" + pochodzenie + '\'' +
                ", znaczniktran=" + znacznikTran +
                ", guidEarch='" + guidEarch + '\'' +
                ", numerKsefKor='" + numerKsefKor + '\'' +
                '}';
    }
}
