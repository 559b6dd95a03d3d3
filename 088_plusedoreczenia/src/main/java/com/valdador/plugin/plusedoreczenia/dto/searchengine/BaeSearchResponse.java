/*
 * Response holding a list of RecipientEdas and a list of BaeSearchData; either may be null.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Data;

@Data
public class BaeSearchResponse {
    @Nullable
    private List<RecipientEdas> recipientEdas;
    @Nullable
    private List<BaeSearchData> baeSearchData;
}
