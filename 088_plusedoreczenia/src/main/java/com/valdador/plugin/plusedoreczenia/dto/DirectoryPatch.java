/*
 * Carries a single nullable new directory name, with its setter and toString generated by Lombok.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import lombok.Setter;
import lombok.ToString;

import javax.annotation.Nullable;

@ToString
@Setter
public class DirectoryPatch {
    @Nullable
    private String newDirectoryName;

    @Nullable
    public String getNewDirectoryName() {
        return newDirectoryName;
    }
}
