/*
 * Request body pairing one sender address with a list of recipient addresses, with offset and
 * limit fields for paging; Lombok generates the accessors, equality and a builder.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class EdaConfirmation {
    @Nonnull
    private List<String> recipientEdas = new ArrayList<>();

    @Nonnull
    private String senderEda;

    @Nullable
    private Integer offset = 0;

    @Nullable
    private Integer limit = 20;
}
