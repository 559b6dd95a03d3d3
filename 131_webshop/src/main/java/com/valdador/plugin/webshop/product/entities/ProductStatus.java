/*
 * Lists the product states, each carrying a fixed label returned by getDisplayName; for example,
 * AVAILABLE.getDisplayName() returns "Dostępny".
 */
package com.valdador.plugin.webshop.product.entities;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public enum ProductStatus {
    BLOCKED("Zablokowany"),
    TEMP_BLOCKED("Tymczasowo zablokowany"),
    DISCONTINUED("Wycofany"),
    AVAILABLE("Dostępny"),
    NOT_AVAILABLE("Niedostępny");

    private final String displayName;

    @ConstructorProperties({"displayName"})
    ProductStatus(String displayName) {
        this.displayName = displayName;
    }
}
