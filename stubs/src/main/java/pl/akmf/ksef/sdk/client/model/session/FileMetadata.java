// Stands in for the KSeF 2.0 SDK's FileMetadata: the SHA-256 hash (Base64) and size of some bytes.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileMetadata {

    private String hashSHA;
    private Long fileSize;

    public FileMetadata() {
    }

    public FileMetadata(String hashSHA, Long fileSize) {
        this.hashSHA = hashSHA;
        this.fileSize = fileSize;
    }

    public String getHashSHA() {
        return hashSHA;
    }

    public void setHashSHA(String hashSHA) {
        this.hashSHA = hashSHA;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
