// Stands in for the KSeF 2.0 SDK's SendInvoiceOnlineSessionRequest: one invoice sent in an online session, encrypted with the session key.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendInvoiceOnlineSessionRequest {

    private String invoiceHash;
    private Long invoiceSize;
    private String encryptedInvoiceHash;
    private Long encryptedInvoiceSize;
    private String encryptedInvoiceContent;

    public SendInvoiceOnlineSessionRequest() {
    }

    public SendInvoiceOnlineSessionRequest(String invoiceHash, Long invoiceSize, String encryptedInvoiceHash, Long encryptedInvoiceSize, String encryptedInvoiceContent) {
        this.invoiceHash = invoiceHash;
        this.invoiceSize = invoiceSize;
        this.encryptedInvoiceHash = encryptedInvoiceHash;
        this.encryptedInvoiceSize = encryptedInvoiceSize;
        this.encryptedInvoiceContent = encryptedInvoiceContent;
    }

    public String getInvoiceHash() {
        return invoiceHash;
    }

    public void setInvoiceHash(String invoiceHash) {
        this.invoiceHash = invoiceHash;
    }

    public Long getInvoiceSize() {
        return invoiceSize;
    }

    public void setInvoiceSize(Long invoiceSize) {
        this.invoiceSize = invoiceSize;
    }

    public String getEncryptedInvoiceHash() {
        return encryptedInvoiceHash;
    }

    public void setEncryptedInvoiceHash(String encryptedInvoiceHash) {
        this.encryptedInvoiceHash = encryptedInvoiceHash;
    }

    public Long getEncryptedInvoiceSize() {
        return encryptedInvoiceSize;
    }

    public void setEncryptedInvoiceSize(Long encryptedInvoiceSize) {
        this.encryptedInvoiceSize = encryptedInvoiceSize;
    }

    public String getEncryptedInvoiceContent() {
        return encryptedInvoiceContent;
    }

    public void setEncryptedInvoiceContent(String encryptedInvoiceContent) {
        this.encryptedInvoiceContent = encryptedInvoiceContent;
    }
}
