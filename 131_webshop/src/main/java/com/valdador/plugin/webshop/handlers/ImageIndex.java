/*
 * Names of the document indices ResizeImageHandler reads; getIndexName gives the string it matches
 * case-insensitively against each index name.
 */
package com.valdador.plugin.webshop.handlers;

import java.beans.ConstructorProperties;

import lombok.Getter;

public enum ImageIndex {
    ORDER("imageOrder"),
    SIZE("imageSize"),
    PRODUCTID("productId");

    @Getter
    private final String indexName;

    @ConstructorProperties("indexName")
    ImageIndex(String indexName) {
        this.indexName = indexName;
    }
}
