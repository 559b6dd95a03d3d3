/*
 * Carries one entry of the JSON watermark configuration: the document class it targets, the
 * barcode settings and optional group permissions. AddWatermarkHook reads a list of these and
 * applies each matching entry in turn.
 */
package com.valdador.plugin.tools.watermark.dto;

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

    public void setDocumentClassId(final Long documentClassId) {
        this.documentClassId = documentClassId;
    }

    public void setWatermark(final WatermarkDto watermark) {
        this.watermark = watermark;
    }

    public void setPermissions(final PermissionsDto permissions) {
        this.permissions = permissions;
    }
}
