/*
 * Describes one attachment by its URL, size, names, content type, digest with its algorithm, and
 * validation id and state. Every field is marked nullable, and Lombok generates the builder,
 * constructors, getters and setters.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class AttachmentVo {

    @Nullable
    private String digest;

    @Nullable
    private String digestAlgorithm;

    @Nullable
    private String url;

    @Nullable
    private Long size;

    @Nullable
    private String name;

    @Nullable
    private String filename;

    @Nullable
    private String contentType;

    @Nullable
    private String description;

    @Nullable
    private String validationId;

    @Nullable
    private ValidationStateEnum validationState;

}
