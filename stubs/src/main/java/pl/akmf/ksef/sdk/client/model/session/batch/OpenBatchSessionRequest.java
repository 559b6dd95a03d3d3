// Stands in for the KSeF 2.0 SDK's OpenBatchSessionRequest: the request opening a batch session.
package pl.akmf.ksef.sdk.client.model.session.batch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenBatchSessionRequest {

    private pl.akmf.ksef.sdk.client.model.session.FormCode formCode;
    private BatchFileInfo batchFile;
    private pl.akmf.ksef.sdk.client.model.session.EncryptionInfo encryption;

    public OpenBatchSessionRequest() {
    }

    public OpenBatchSessionRequest(pl.akmf.ksef.sdk.client.model.session.FormCode formCode, BatchFileInfo batchFile, pl.akmf.ksef.sdk.client.model.session.EncryptionInfo encryption) {
        this.formCode = formCode;
        this.batchFile = batchFile;
        this.encryption = encryption;
    }

    public pl.akmf.ksef.sdk.client.model.session.FormCode getFormCode() {
        return formCode;
    }

    public void setFormCode(pl.akmf.ksef.sdk.client.model.session.FormCode formCode) {
        this.formCode = formCode;
    }

    public BatchFileInfo getBatchFile() {
        return batchFile;
    }

    public void setBatchFile(BatchFileInfo batchFile) {
        this.batchFile = batchFile;
    }

    public pl.akmf.ksef.sdk.client.model.session.EncryptionInfo getEncryption() {
        return encryption;
    }

    public void setEncryption(pl.akmf.ksef.sdk.client.model.session.EncryptionInfo encryption) {
        this.encryption = encryption;
    }
}
