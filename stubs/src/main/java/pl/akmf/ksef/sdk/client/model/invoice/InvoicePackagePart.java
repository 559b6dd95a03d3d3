// Stands in for the KSeF 2.0 SDK's InvoicePackagePart: one part of an invoice export package, to be downloaded from its URL.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoicePackagePart {

    private Integer ordinalNumber;
    private String partName;
    private String method;
    private String url;
    private Long partSize;
    private String partHash;
    private Long encryptedPartSize;
    private String encryptedPartHash;

    public InvoicePackagePart() {
    }

    public InvoicePackagePart(Integer ordinalNumber, String partName, String method, String url, Long partSize, String partHash, Long encryptedPartSize, String encryptedPartHash) {
        this.ordinalNumber = ordinalNumber;
        this.partName = partName;
        this.method = method;
        this.url = url;
        this.partSize = partSize;
        this.partHash = partHash;
        this.encryptedPartSize = encryptedPartSize;
        this.encryptedPartHash = encryptedPartHash;
    }

    public Integer getOrdinalNumber() {
        return ordinalNumber;
    }

    public void setOrdinalNumber(Integer ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getPartSize() {
        return partSize;
    }

    public void setPartSize(Long partSize) {
        this.partSize = partSize;
    }

    public String getPartHash() {
        return partHash;
    }

    public void setPartHash(String partHash) {
        this.partHash = partHash;
    }

    public Long getEncryptedPartSize() {
        return encryptedPartSize;
    }

    public void setEncryptedPartSize(Long encryptedPartSize) {
        this.encryptedPartSize = encryptedPartSize;
    }

    public String getEncryptedPartHash() {
        return encryptedPartHash;
    }

    public void setEncryptedPartHash(String encryptedPartHash) {
        this.encryptedPartHash = encryptedPartHash;
    }
}
