/*
 * Carries a reference number, a processing code and description, and the UPO content as raw bytes,
 * in a mutable bean with plain accessors.
 */
package com.valdador.plugin.plusksef.api.v1.model.invoice;

public class UpoDTO {

    private String referenceNumber;
    private int processingCode;
    private String processingDescription;
    /**
     * The getter returns this same array and the setter stores the caller's array without copying,
     * so a change made through either reference shows up in both places.
     */
    private byte[] upo;

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public int getProcessingCode() {
        return processingCode;
    }

    public String getProcessingDescription() {
        return processingDescription;
    }

    public byte[] getUpo() {
        return upo;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setProcessingCode(int processingCode) {
        this.processingCode = processingCode;
    }

    public void setProcessingDescription(String processingDescription) {
        this.processingDescription = processingDescription;
    }

    public void setUpo(byte[] upo) {
        this.upo = upo;
    }
}
