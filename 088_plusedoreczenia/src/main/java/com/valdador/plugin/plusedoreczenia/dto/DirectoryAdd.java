/*
 * Holds a new directory's name and label, both nullable; unlike Directory it has no id or type.
 * Lombok generates setters and toString.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import lombok.Setter;
import lombok.ToString;

import javax.annotation.Nullable;

@ToString
@Setter
public class DirectoryAdd {
    @Nullable
    private String directoryName;

    @Nullable
    private String directoryLabel;

    @Nullable
    public String getDirectoryName() {
        return directoryName;
    }

    @Nullable
    public String getDirectoryLabel() {
        return directoryLabel;
    }
}
