/*
 * Holds one required message id; Lombok adds a builder, no-arg and all-args constructors,
 * accessors and toString.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
@Builder
public class SendDraft {
    @Nonnull
    private String messageId;
}
