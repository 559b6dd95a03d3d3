/*
 * Carries one page of messages together with a total, an electronic count and an optional warning.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessagesWrapper {

    /**
     * Final and initialized here, so it has no setter and is filled through the getter.
     */
    @Nonnull
    private final List<Message> messages = new ArrayList<>();
    @Nullable
    private Integer total;
    @Nullable
    private Integer electronicCount;
    @Nullable
    private String warning;
}
