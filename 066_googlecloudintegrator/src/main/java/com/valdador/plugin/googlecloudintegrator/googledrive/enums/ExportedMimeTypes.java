/*
 * Pairs Google-native Drive MIME types with the format each is exported to. Only these native
 * types need export rather than a direct download. findByMimeType returns null for any type not
 * listed, and the download service uses that as the signal to fetch raw bytes. toString yields the
 * source type, not the target.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.enums;

public enum ExportedMimeTypes {
    GOOGLE_DOCUMENT("application/vnd.google-apps.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    GOOGLE_SPREADSHEET("application/vnd.google-apps.spreadsheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    GOOGLE_PRESENTATION("application/vnd.google-apps.presentation", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    GOOGLE_DRAWINGS("application/vnd.google-apps.drawings", "image/png"),
    GOOGLE_SCRIPT("application/vnd.google-apps.script", "application/vnd.google-apps.script+json");

    private final String mimeType;
    private final String convertTo;

    ExportedMimeTypes(String mimeType, String convertTo) {
        this.mimeType = mimeType;
        this.convertTo = convertTo;
    }

    /**
     * Returns the Google-native source type, not the export target; use convertingType for the
     * target.
     */
    @Override
    public String toString() {
        return mimeType;
    }

    public String convertingType() {
        return convertTo;
    }

    /**
     * Linear scan over the five constants. It returns null for unknown types and also for a null
     * argument, because equals(null) is false.
     */
    public static ExportedMimeTypes findByMimeType(String mimeType) {
        for (ExportedMimeTypes exportedMimeType : values()) {
            if (exportedMimeType.mimeType.equals(mimeType)) {
                return exportedMimeType;
            }
        }
        return null;
    }
}
