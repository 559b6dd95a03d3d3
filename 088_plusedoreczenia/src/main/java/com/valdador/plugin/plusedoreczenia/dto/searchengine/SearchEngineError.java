/*
 * Error payload holding the HTTP code as text, an identifier and ErrorCode entries.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SearchEngineError {
    @Nonnull
    private String httpCode;

    @Nonnull
    private String id;

    /**
     * Starts empty rather than null for instances made by the implicit no-argument constructor.
     */
    @Nonnull
    private List<ErrorCode> errorCodes = new ArrayList<>();


}
