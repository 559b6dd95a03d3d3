/*
 * Pairs file metadata with the file content held as a string, and both parts are optional.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.beans.ConstructorProperties;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@NoArgsConstructor
public class ModelFile {

    @Nullable
    private FileMetadata fileMetadata;
    @Nullable
    private String file;

    /**
     * The names let tools that read java.beans.ConstructorProperties bind these arguments by name.
     */
    @ConstructorProperties({"fileMetadata", "file"})
    public ModelFile(@Nullable FileMetadata fileMetadata, @Nullable String file) {
        this.fileMetadata = fileMetadata;
        this.file = file;
    }
}
