/*
 * Read-only snapshot of the Drive file fields that the listing endpoint returns. The listing
 * request asks Drive only for these fields, so the constructor copies them from a Drive File model
 * once.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.dto;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;

import java.util.List;

public class FileInfo {

    private final String id;
    private final String name;
    private final List<String> parents;
    private final String mimeType;
    private final DateTime modifiedTime;

    public FileInfo(File file){
        id = file.getId();
        name = file.getName();
        // The parents list is stored by reference, so changes to the source File's list show
        // through this getter.
        parents = file.getParents();
        mimeType = file.getMimeType();
        modifiedTime = file.getModifiedTime();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getParents() {
        return parents;
    }

    public String getMimeType() {
        return mimeType;
    }

    public DateTime getModifiedTime() {
        return modifiedTime;
    }

}
