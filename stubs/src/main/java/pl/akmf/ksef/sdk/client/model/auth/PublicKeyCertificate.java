// Stands in for the KSeF 2.0 SDK's PublicKeyCertificate: a public key certificate of KSeF and what it is used for (KsefTokenEncryption, SymmetricKeyEncryption).
package pl.akmf.ksef.sdk.client.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicKeyCertificate {

    private String certificate;
    private List<String> usage;

    public PublicKeyCertificate() {
    }

    public PublicKeyCertificate(String certificate, List<String> usage) {
        this.certificate = certificate;
        this.usage = usage;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public List<String> getUsage() {
        return usage;
    }

    public void setUsage(List<String> usage) {
        this.usage = usage;
    }
}
