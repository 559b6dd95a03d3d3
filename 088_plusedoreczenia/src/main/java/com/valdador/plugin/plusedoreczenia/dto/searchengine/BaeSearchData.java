/*
 * One search hit, keyed by a BigDecimal index: names, professional title, legal form, public and
 * designated-operator flags, official ids, NIP status and addresses. Lombok supplies accessors,
 * equality and a no-argument constructor.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BaeSearchData {
    /**
     * Lombok's equals compares this field with BigDecimal.equals, so equal values with different
     * scales do not match.
     */
    @Nonnull
    private BigDecimal index;
    @Nullable
    private String name;
    @Nullable
    private String surname;
    @Nullable
    private String professionalTitle;
    @Nullable
    private String legalForm;
    /**
     * Boxed Boolean flags stay null until set, because the no-argument constructor assigns
     * nothing.
     */
    @Nonnull
    private Boolean isPublic;
    @Nullable
    private String entityName;
    @Nonnull
    private Boolean designatedOperator;
    @Nullable
    private List<OfficialId> officialIds;
    @Nullable
    private NipStatusEnum nipStatus;
    @Nullable
    private List<AddressData> address;
}
