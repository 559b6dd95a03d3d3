/*
 * Bundles one add-watermark configuration entry: the target document class id, the watermark
 * settings and a permissions block. It is a plain mutable bean with no validation, so each field
 * stays null until its setter runs.
 */
package com.valdador.plugin.watermark.hook.configuration.dto;

public class AddWatermarkConfigDto {
    private Long documentClassId;
    private WatermarkDto watermark;
    private PermissionsDto permissions;

    public Long getDocumentClassId() {
        return documentClassId;
    }

    public WatermarkDto getWatermark() {
        return watermark;
    }

    public PermissionsDto getPermissions() {
        return permissions;
    }

    public void setDocumentClassId(Long documentClassId) {
        this.documentClassId = documentClassId;
    }

    public void setWatermark(WatermarkDto watermark) {
        this.watermark = watermark;
    }

    public void setPermissions(PermissionsDto permissions) {
        this.permissions = permissions;
    }
}
