// Stands in for the PlusOCR plugin's invoice position as skanuj.to reads it.
package com.valdador.plusocr.invoicedata;

import java.math.BigDecimal;

public class Position {

    private String nazwa;
    private BigDecimal ilosc;
    private String jednostka;
    private BigDecimal cena;
    private BigDecimal netto;
    private BigDecimal stawkaVAT;
    private BigDecimal vat;
    private BigDecimal brutto;

    public String getNazwa() { return nazwa; }
    public void setNazwa(String nazwa) { this.nazwa = nazwa; }
    public BigDecimal getIlosc() { return ilosc; }
    public void setIlosc(BigDecimal ilosc) { this.ilosc = ilosc; }
    public String getJednostka() { return jednostka; }
    public void setJednostka(String jednostka) { this.jednostka = jednostka; }
    public BigDecimal getCena() { return cena; }
    public void setCena(BigDecimal cena) { this.cena = cena; }
    public BigDecimal getNetto() { return netto; }
    public void setNetto(BigDecimal netto) { this.netto = netto; }
    public BigDecimal getStawkaVAT() { return stawkaVAT; }
    public void setStawkaVAT(BigDecimal stawkaVAT) { this.stawkaVAT = stawkaVAT; }
    public BigDecimal getVat() { return vat; }
    public void setVat(BigDecimal vat) { this.vat = vat; }
    public BigDecimal getBrutto() { return brutto; }
    public void setBrutto(BigDecimal brutto) { this.brutto = brutto; }
}
