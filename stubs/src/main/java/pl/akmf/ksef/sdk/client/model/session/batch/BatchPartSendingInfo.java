// Stands in for the KSeF 2.0 SDK's BatchPartSendingInfo: one encrypted part of a batch file and its ordinal number.
package pl.akmf.ksef.sdk.client.model.session.batch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchPartSendingInfo {

    private byte[] data;
    private pl.akmf.ksef.sdk.client.model.session.FileMetadata metadata;
    private Integer ordinalNumber;

    public BatchPartSendingInfo() {
    }

    public BatchPartSendingInfo(byte[] data, pl.akmf.ksef.sdk.client.model.session.FileMetadata metadata, Integer ordinalNumber) {
        this.data = data;
        this.metadata = metadata;
        this.ordinalNumber = ordinalNumber;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public pl.akmf.ksef.sdk.client.model.session.FileMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(pl.akmf.ksef.sdk.client.model.session.FileMetadata metadata) {
        this.metadata = metadata;
    }

    public Integer getOrdinalNumber() {
        return ordinalNumber;
    }

    public void setOrdinalNumber(Integer ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }
}
