/*
 * JAXB holder for the szczegolyZawartosciPrzesylkiZagranicznejType XML type: two Integer fields,
 * one Float and three strings, read and written directly as fields, with no checks in the
 * accessors.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "szczegolyZawartosciPrzesylkiZagranicznejType")
public class SzczegolyZawartosciPrzesylkiZagranicznejType {

    protected String okreslenieZawartosci;
    protected Integer ilosc;
    protected Integer masaNetto;
    /**
     * Float, not BigDecimal as in UbezpieczenieType, so values hold only about seven significant
     * digits; for example, 123456.78 is stored as 123456.78125.
     */
    protected Float wartosc;
    protected String numerTaryfyHs;
    /**
     * A plain string; its length and format are not checked here.
     */
    protected String krajPochodzeniaKodAlfa2;
    public String getOkreslenieZawartosci() {
        return okreslenieZawartosci;
    }

    public void setOkreslenieZawartosci(String value) {
        this.okreslenieZawartosci = value;
    }

    public Integer getIlosc() {
        return ilosc;
    }

    public void setIlosc(Integer value) {
        this.ilosc = value;
    }

    public Integer getMasaNetto() {
        return masaNetto;
    }

    public void setMasaNetto(Integer value) {
        this.masaNetto = value;
    }

    public Float getWartosc() {
        return wartosc;
    }

    public void setWartosc(Float value) {
        this.wartosc = value;
    }

    public String getNumerTaryfyHs() {
        return numerTaryfyHs;
    }

    public void setNumerTaryfyHs(String value) {
        this.numerTaryfyHs = value;
    }

    public String getKrajPochodzeniaKodAlfa2() {
        return krajPochodzeniaKodAlfa2;
    }

    public void setKrajPochodzeniaKodAlfa2(String value) {
        this.krajPochodzeniaKodAlfa2 = value;
    }

}
