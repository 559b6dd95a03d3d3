// Stands in for the PlusOCR plugin's stored invoice position read by OCR.
package com.valdador.plusocr.domain;

public class PositionRow {

    private OcrData data;
    private String pNazwa;
    private String pIlosc;
    private String pJednostka;
    private String pCena;
    private String pNetto;
    private String pStawkaVAT;
    private String pVAT;
    private String pBrutto;

    public OcrData getData() { return data; }
    public void setData(OcrData data) { this.data = data; }
    public String getpNazwa() { return pNazwa; }
    public void setpNazwa(String pNazwa) { this.pNazwa = pNazwa; }
    public String getpIlosc() { return pIlosc; }
    public void setpIlosc(String pIlosc) { this.pIlosc = pIlosc; }
    public String getpJednostka() { return pJednostka; }
    public void setpJednostka(String pJednostka) { this.pJednostka = pJednostka; }
    public String getpCena() { return pCena; }
    public void setpCena(String pCena) { this.pCena = pCena; }
    public String getpNetto() { return pNetto; }
    public void setpNetto(String pNetto) { this.pNetto = pNetto; }
    public String getpStawkaVAT() { return pStawkaVAT; }
    public void setpStawkaVAT(String pStawkaVAT) { this.pStawkaVAT = pStawkaVAT; }
    public String getpVAT() { return pVAT; }
    public void setpVAT(String pVAT) { this.pVAT = pVAT; }
    public String getpBrutto() { return pBrutto; }
    public void setpBrutto(String pBrutto) { this.pBrutto = pBrutto; }
}
