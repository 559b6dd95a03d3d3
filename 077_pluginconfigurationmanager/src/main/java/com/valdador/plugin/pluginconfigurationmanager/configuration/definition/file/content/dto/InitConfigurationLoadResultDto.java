/*
 * Immutable record of one initial configuration load, pairing a readable file identifier with a
 * flag telling whether that load succeeded.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto;

public class InitConfigurationLoadResultDto {

    private final String readableFileId;

    /**
     * This is a primitive boolean, so it is always true or false and never null.
     */
    private final boolean loaded;

    public String getReadableFileId() {
        return readableFileId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public InitConfigurationLoadResultDto(
        final String readableFileId,
        final boolean loaded) {
        this.readableFileId = readableFileId;
        this.loaded = loaded;
    }
}
