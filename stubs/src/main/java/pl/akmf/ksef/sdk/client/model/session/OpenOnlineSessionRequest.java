// Stands in for the KSeF 2.0 SDK's OpenOnlineSessionRequest: the request opening an online session.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenOnlineSessionRequest {

    private FormCode formCode;
    private EncryptionInfo encryption;

    public OpenOnlineSessionRequest() {
    }

    public OpenOnlineSessionRequest(FormCode formCode, EncryptionInfo encryption) {
        this.formCode = formCode;
        this.encryption = encryption;
    }

    public FormCode getFormCode() {
        return formCode;
    }

    public void setFormCode(FormCode formCode) {
        this.formCode = formCode;
    }

    public EncryptionInfo getEncryption() {
        return encryption;
    }

    public void setEncryption(EncryptionInfo encryption) {
        this.encryption = encryption;
    }
}
