/*
 * Carries one named product attribute with a label and a value of any type.
 */
package com.valdador.plugin.webshop.product.dtos;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class ProductFeatureDto {

    private String displayName;
    private String name;
    private Object value;
}
