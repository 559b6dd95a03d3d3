/*
 * Product view assembled with Lombok's builder; fields have getters but no setters, so values are
 * fixed once build() runs. It nests feature, status, unit, category and supplier DTOs, and holds
 * images as a map from string keys to lists of strings.
 */
package com.valdador.plugin.webshop.product.dtos;

import com.valdador.plugin.webshop.category.dtos.CategoryDto;
import com.valdador.plugin.webshop.supplier.dtos.SupplierDto;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ProductDto {

    private String id;
    private String name;
    private String description;
    private String shortDescription;
    private Double price;
    private List<ProductFeatureDto> features;
    private Map<String, List<String>> images;
    private ProductStatusDto status;
    private ProductUnitDto unit;
    private CategoryDto category;
    private SupplierDto supplier;
    private String currency;
    private String numerS3;

}
