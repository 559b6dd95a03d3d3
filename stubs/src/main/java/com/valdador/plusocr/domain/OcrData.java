// Stands in for the PlusOCR plugin's OCR data of a process document: the skanuj.to document it was sent as and the data read from it.
package com.valdador.plusocr.domain;

public class OcrData {

    private String processId;
    private String docId;
    private Boolean isDeleted = Boolean.FALSE;
    private Integer type;
    private String invoiceNumber;
    private String sellerNip;
    private String netto;
    private String brutto;

    public String getProcessId() { return processId; }
    public void setProcessId(String processId) { this.processId = processId; }
    public String getDocId() { return docId; }
    public void setDocId(String docId) { this.docId = docId; }
    public Boolean getIsDeleted() { return isDeleted; }
    public void setIsDeleted(Boolean isDeleted) { this.isDeleted = isDeleted; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getSellerNip() { return sellerNip; }
    public void setSellerNip(String sellerNip) { this.sellerNip = sellerNip; }
    public String getNetto() { return netto; }
    public void setNetto(String netto) { this.netto = netto; }
    public String getBrutto() { return brutto; }
    public void setBrutto(String brutto) { this.brutto = brutto; }
}
