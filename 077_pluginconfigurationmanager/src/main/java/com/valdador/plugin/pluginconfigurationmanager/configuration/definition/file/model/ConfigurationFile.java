/*
 * Immutable pair of a file path and the file type inferred from its extension; instances come only
 * from fromPath.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model;

import org.apache.commons.io.FilenameUtils;

public class ConfigurationFile {

    private final String path;
    private final FileType type;

    private ConfigurationFile(final String path, final FileType type) {
        this.path = path;
        this.type = type;
    }

    public String getExtension() {
        return FilenameUtils.getExtension(path);
    }

    /**
     * The extension is the text after the last dot of the name, so "app.json" gives JSON and
     * "notes.txt" gives OTHER.
     */
    public static ConfigurationFile fromPath(String path) {
        String extension = FilenameUtils.getExtension(path);
        FileType type = FileType.fromExtension(extension);
        return new ConfigurationFile(path, type);
    }

    public String getPath() {
        return this.path;
    }

    public FileType getType() {
        return this.type;
    }
}
