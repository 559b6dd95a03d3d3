// Stands in for the KSeF 2.0 SDK's EncryptionInfo: the symmetric key (encrypted with KSeF's public key) and initialization vector of a session or export.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EncryptionInfo {

    private String encryptedSymmetricKey;
    private String initializationVector;

    public EncryptionInfo() {
    }

    public EncryptionInfo(String encryptedSymmetricKey, String initializationVector) {
        this.encryptedSymmetricKey = encryptedSymmetricKey;
        this.initializationVector = initializationVector;
    }

    public String getEncryptedSymmetricKey() {
        return encryptedSymmetricKey;
    }

    public void setEncryptedSymmetricKey(String encryptedSymmetricKey) {
        this.encryptedSymmetricKey = encryptedSymmetricKey;
    }

    public String getInitializationVector() {
        return initializationVector;
    }

    public void setInitializationVector(String initializationVector) {
        this.initializationVector = initializationVector;
    }
}
