/*
 * One attachment entry: a position, an identifier and a file, each of which may be null, with
 * Lombok-generated getters, setters, builder, both constructors and toString.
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
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Attachment {
    @Nullable
    private Integer order;
    @Nullable
    private UUID attachmentId;
    @Nullable
    private ModelFile file;
}
