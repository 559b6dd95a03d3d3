/*
 * Mutable search request carrying category filters, entity or person names, recipient and sender
 * EDA values, official ids, addresses and paging. Lombok generates accessors, equality, toString
 * and a no-argument constructor.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BaeSearch {
    @Nonnull
    private List<SearchCategoryEnum> searchCategory = new ArrayList<>();
    @Nullable
    private String entityName;
    @Nullable
    private String name;
    @Nullable
    private String surname;
    @Nullable
    private List<String> recipientEdas;
    @Nonnull
    private String senderEda;
    @Nullable
    private List<OfficialId> officialIds = new ArrayList<>();
    @Nullable
    private List<AddressData> address;
    /**
     * Paging defaults are offset 0 and limit 20 until a setter replaces them.
     */
    @Nullable
    private Integer offset = 0;
    @Nullable
    private Integer limit = 20;
}
