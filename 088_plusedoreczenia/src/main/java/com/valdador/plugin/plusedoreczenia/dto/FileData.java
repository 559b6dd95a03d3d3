/*
 * Pairs a file's metadata with a string field named file; Lombok supplies accessors, a builder,
 * and no-args and all-args constructors.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FileData {
    @Nullable private FileMetadata fileMetadata;
    @Nullable private String file;
}
