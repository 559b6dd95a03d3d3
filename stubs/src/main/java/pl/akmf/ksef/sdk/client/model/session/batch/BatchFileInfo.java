// Stands in for the KSeF 2.0 SDK's BatchFileInfo: the batch file (a ZIP of invoices) announced when the batch session opens.
package pl.akmf.ksef.sdk.client.model.session.batch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchFileInfo {

    private Long fileSize;
    private String fileHash;
    private List<BatchFilePartInfo> fileParts;

    public BatchFileInfo() {
    }

    public BatchFileInfo(Long fileSize, String fileHash, List<BatchFilePartInfo> fileParts) {
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.fileParts = fileParts;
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

    public List<BatchFilePartInfo> getFileParts() {
        return fileParts;
    }

    public void setFileParts(List<BatchFilePartInfo> fileParts) {
        this.fileParts = fileParts;
    }
}
