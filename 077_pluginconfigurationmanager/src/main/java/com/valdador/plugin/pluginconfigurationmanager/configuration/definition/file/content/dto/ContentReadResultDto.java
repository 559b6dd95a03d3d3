/*
 * Immutable result of reading a file's content: it pairs whether the file exists with the text
 * that was read, and both values are fixed when the object is constructed.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto;

public class ContentReadResultDto {

    /**
     * This is a boxed Boolean, so it can be null as well as true or false.
     */
    private final Boolean doesFileExist;

    private final String content;

    public Boolean getDoesFileExist() {
        return doesFileExist;
    }

    public String getContent() {
        return content;
    }

    public ContentReadResultDto(
        final Boolean doesFileExist,
        final String content) {
        this.doesFileExist = doesFileExist;
        this.content = content;
    }
}
