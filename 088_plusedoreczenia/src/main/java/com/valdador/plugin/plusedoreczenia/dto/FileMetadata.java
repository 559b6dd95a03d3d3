/*
 * Describes one file by id, name, content type, size, an algorithm name with its hash, and a
 * description; every field is nullable and can be set through setters, the builder or the all-args
 * constructor.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.UUID;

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
public class FileMetadata {
    @Nullable private UUID fileId;
    @Nullable private String filename;
    @Nullable private String contentType;
    /**
     * Boxed Long, so an absent size stays null instead of defaulting to zero.
     */
    @Nullable private Long size;
    @Nullable private String alg;
    @Nullable private String hash;
    @Nullable private String description;
}
