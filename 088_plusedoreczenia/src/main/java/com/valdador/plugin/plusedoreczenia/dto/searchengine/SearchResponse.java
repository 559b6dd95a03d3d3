/*
 * Search result page holding a list of BaeSearchResponse entries and a total count, both nullable.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.util.List;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SearchResponse {

    /**
     * The list has no default, so callers must handle null.
     */
    @Nullable
    private List<BaeSearchResponse> baeSearchResponses;

    @Nullable
    private Integer totalResults;

}
