// Stands in for the PlusOCR plugin's OCR result of a skanuj.to document (type -1: no such document).
package com.valdador.plusocr.invoicedata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OcrResult {

    private Integer type;
    private String invoiceNumber;
    private String sellerNip;
    private BigDecimal netto;
    private BigDecimal brutto;
    private List<Position> positions = new ArrayList<>();

    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getSellerNip() { return sellerNip; }
    public void setSellerNip(String sellerNip) { this.sellerNip = sellerNip; }
    public BigDecimal getNetto() { return netto; }
    public void setNetto(BigDecimal netto) { this.netto = netto; }
    public BigDecimal getBrutto() { return brutto; }
    public void setBrutto(BigDecimal brutto) { this.brutto = brutto; }
    public List<Position> getPositions() { return positions; }
    public void setPositions(List<Position> positions) { this.positions = positions; }
}
