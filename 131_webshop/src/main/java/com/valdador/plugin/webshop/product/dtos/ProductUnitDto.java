/*
 * Pairs a unit name with its numeric size for clients.
 */
package com.valdador.plugin.webshop.product.dtos;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ProductUnitDto {
    private String name;
    private Long size;
}
