/*
 * Holds one attachment entry as a mutable bean that Jackson fills through its setters and reads
 * through its getters; its sign-file field nests a second bean of the same style that carries a
 * file UUID and a filename.
 */
package com.valdador.plugin.pluscourtsconnector.delivery.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.Instant;

/**
 * Properties in the incoming JSON that have no matching field are skipped instead of failing the
 * whole mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WritingDocAttachmentDTO {

    private String checksum;
    private Instant createDate;
    private String error;
    private String fileUuid;
    private String filename;
    /**
     * Numeric and flag fields use wrapper types, so a value absent from the JSON stays null rather
     * than defaulting to 0 or false; callers must null-check before unboxing.
     */
    private Integer ordinalNumber;
    private WritingSignDTO signFile;
    /**
     * Three states are possible here: true, false, or null when unset.
     */
    private Boolean signed;
    private Long size;
    private String type;

    public String getChecksum() {
        return checksum;
    }

    public Instant getCreateDate() {
        return createDate;
    }

    public String getError() {
        return error;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getOrdinalNumber() {
        return ordinalNumber;
    }

    public WritingSignDTO getSignFile() {
        return signFile;
    }

    public Boolean getSigned() {
        return signed;
    }

    public Long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCreateDate(Instant createDate) {
        this.createDate = createDate;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setOrdinalNumber(Integer ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }

    public void setSignFile(WritingSignDTO signFile) {
        this.signFile = signFile;
    }

    public void setSigned(Boolean signed) {
        this.signed = signed;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
