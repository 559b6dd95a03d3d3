/*
 * Mutable holder describing a directory by id, name, label and type, where every field may be
 * null. Lombok supplies setters and toString, and the hand-written getters expose each field with
 * @Nullable.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import lombok.Setter;
import lombok.ToString;

import javax.annotation.Nullable;

@ToString
@Setter
public class Directory {
    @Nullable
    private String directoryId;

    @Nullable
    private String name;

    @Nullable
    private String label;

    @Nullable
    private DirectoryTypeEnum type;

    @Nullable
    public String getDirectoryId() {
        return directoryId;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public DirectoryTypeEnum getType() {
        return type;
    }
}
