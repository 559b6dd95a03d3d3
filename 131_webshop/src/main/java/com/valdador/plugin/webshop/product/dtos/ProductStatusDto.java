/*
 * Pairs a status name with its display label for clients.
 */
package com.valdador.plugin.webshop.product.dtos;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ProductStatusDto {
    private String name;
    private String displayName;
}
