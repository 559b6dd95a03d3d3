/*
 * Request body for adding a favourite, holding only the product id; Lombok supplies the getter,
 * builder and both constructors.
 */
package com.valdador.plugin.webshop.favourite.dtos;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FavouriteRequestDto {
    private String productId;
}
