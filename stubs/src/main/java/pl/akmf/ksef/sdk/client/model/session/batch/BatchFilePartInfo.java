// Stands in for the KSeF 2.0 SDK's BatchFilePartInfo: one part of a batch file announced when the batch session opens.
package pl.akmf.ksef.sdk.client.model.session.batch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchFilePartInfo {

    private Integer ordinalNumber;
    private Long fileSize;
    private String fileHash;

    public BatchFilePartInfo() {
    }

    public BatchFilePartInfo(Integer ordinalNumber, Long fileSize, String fileHash) {
        this.ordinalNumber = ordinalNumber;
        this.fileSize = fileSize;
        this.fileHash = fileHash;
    }

    public Integer getOrdinalNumber() {
        return ordinalNumber;
    }

    public void setOrdinalNumber(Integer ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }
}
