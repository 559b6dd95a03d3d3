/*
 * Returns one page of ProductDto items, with totalProducts giving the overall match count used for
 * paging.
 */
package com.valdador.plugin.webshop.product.dtos;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ProductResponseDto {

    private Long totalProducts;
    private List<ProductDto> products;
}
