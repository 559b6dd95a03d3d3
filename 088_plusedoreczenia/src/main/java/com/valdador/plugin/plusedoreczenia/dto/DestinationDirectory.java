/*
 * Mutable holder for a directory's id, name and label, each of which may be null. Lombok generates
 * the setters and toString, and the getters are written out so each carries @Nullable.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import lombok.Setter;
import lombok.ToString;

import javax.annotation.Nullable;

@ToString
@Setter
public class DestinationDirectory {
    @Nullable
    private String directoryId;

    @Nullable
    private String directoryName;

    @Nullable
    private String directoryLabel;

    @Nullable
    public String getDirectoryId() {
        return directoryId;
    }

    @Nullable
    public String getDirectoryName() {
        return directoryName;
    }

    @Nullable
    public String getDirectoryLabel() {
        return directoryLabel;
    }
}
