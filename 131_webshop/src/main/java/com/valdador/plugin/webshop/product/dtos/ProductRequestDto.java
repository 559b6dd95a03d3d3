/*
 * Bundles the inputs of a product search: docClassName, a Filter list, a free-text query and
 * paging numbers; the Integer fields stay null when the builder leaves them unset.
 */
package com.valdador.plugin.webshop.product.dtos;

import com.valdador.plugin.webshop.product.filters.Filter;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ProductRequestDto {

    private String docClassName;
    private List<Filter> filters;
    private String searchQuery;
    private Integer page;
    private Integer limit;
}
