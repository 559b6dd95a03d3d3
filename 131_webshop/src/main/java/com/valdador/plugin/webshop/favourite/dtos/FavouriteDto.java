/*
 * Read-only carrier for a set of favourite product ids, built through its builder.
 */
package com.valdador.plugin.webshop.favourite.dtos;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class FavouriteDto {
    private Set<String> favourites;
}
